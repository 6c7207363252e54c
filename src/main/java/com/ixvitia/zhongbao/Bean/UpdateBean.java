/*
 * Holds version data read from the server: a numeric code, a display name and a download address.
 */
package com.ixvitia.zhongbao.Bean;

public class UpdateBean {

    private int versionCode;
    private String versionName;
    private String downloadUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
