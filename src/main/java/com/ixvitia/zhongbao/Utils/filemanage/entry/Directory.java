package com.ixvitia.zhongbao.Utils.filemanage.entry;

import com.ixvitia.zhongbao.Utils.filemanage.filetype.BaseFile;

/**
 * 一个文件目录（FilterResultCallback 回调的结果）
 */
public class Directory<T extends BaseFile> {
}
