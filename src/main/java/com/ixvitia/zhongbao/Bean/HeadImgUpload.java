/*
 * Holds the image address returned after an upload.
 */
package com.ixvitia.zhongbao.Bean;

public class HeadImgUpload {

    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }
}
