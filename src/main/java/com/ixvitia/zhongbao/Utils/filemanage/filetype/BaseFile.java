package com.ixvitia.zhongbao.Utils.filemanage.filetype;

/**
 * 文件类型的基类（filemanage 各回调的类型参数）
 */
public class BaseFile {
}
