/*
 * Keeps three fixed string names in one place for shared use.
 */
package com.ixvitia.zhongbao.Utils;

public class Constants {
    public static final String SHARE_USER = "user";
    public static final String ISFIRST = "isFirst";
    public static final String SP_NAME = "config";
}
