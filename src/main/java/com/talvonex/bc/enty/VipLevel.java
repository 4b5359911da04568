/*
 * Holds three private strings, title, img and vip_img, each null until set; img and vip_img are
 * separate values, and setting one leaves the other unchanged.
 */
package com.talvonex.bc.enty;

/**
 * One member level of the getUserLevel reply's data.list.
 */
public class VipLevel {
    private String title;
    private String img;
    private String vip_img;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getVip_img() {
        return vip_img;
    }

    public void setVip_img(String vip_img) {
        this.vip_img = vip_img;
    }
}
