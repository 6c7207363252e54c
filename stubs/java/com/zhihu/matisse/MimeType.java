package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

/** Stand-in for the Matisse library's MimeType, which is not served here: the app picks images only. */
public enum MimeType {
    IMAGE;

    public static Set<MimeType> allOf() {
        return EnumSet.allOf(MimeType.class);
    }
}
