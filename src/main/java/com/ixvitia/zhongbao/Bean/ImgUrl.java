/*
 * Pairs a tId with a path string through plain accessors.
 */
package com.ixvitia.zhongbao.Bean;

public class ImgUrl {

    private String tId;
    private String path;

    @Override
    public String toString() {
        // Quotes both values, so a null field prints as 'null' inside the quotes.
        return "ImgUrl{" +
                "tId='" + tId + '\'' +
                ", path='" + path + '\'' +
                '}';
    }

    public String gettId() {
        return tId;
    }

    public void settId(String tId) {
        this.tId = tId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
