package com.ixvitia.zhongbao.Bean;

/**
 * A recommend line: link_type "1" links a taskId, "2" a web page.
 */
public class DataBannerBeen {

    private String recommendName;
    private String link_type;
    private String link;

    public String getRecommendName() {
        return recommendName;
    }

    public String getLink_type() {
        return link_type;
    }

    public String getLink() {
        return link;
    }
}
