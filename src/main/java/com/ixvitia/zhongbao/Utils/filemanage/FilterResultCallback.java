package com.ixvitia.zhongbao.Utils.filemanage;

import com.ixvitia.zhongbao.Utils.filemanage.entry.Directory;
import com.ixvitia.zhongbao.Utils.filemanage.filetype.BaseFile;

import java.util.List;

/**
 * 过滤结果回调
 */
public interface FilterResultCallback<T extends BaseFile> {

    /**
     * 回调过滤后的文件目录
     * @param directories
     */
    void onResult(List<Directory<T>> directories);
}
