/*
 * Treats null and the empty string alike as empty; whitespace alone does not count as empty.
 */
package com.ixvitia.zhongbao.Utils;

public class StringHelper {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
