package com.ixvitia.zhongbao.Utils.filemanage;

/**
 * 文件“选择”状态回调接口
 *
 */
public interface OnSelectStateListener<T> {

    /**
     * 当文件(夹)选择状态改变时回调
     * @param selected
     * @param file
     */
    void OnSelectStateChanged(boolean selected, T file);
}
