/*
 * Holds one order record as ten private String fields behind get/set pairs that do nothing but
 * read and write them; every value stays null until set.
 */
package com.talvonex.bc.enty;

/**
 * One order of the order lists (getOrder, getJdFloOrder, getpddOrder data[]).
 */
public class MyTaobaoOrder {
    private String ads_name;
    /**
     * createDate is text, not a number or a date, so a caller formatting it must parse it first;
     * no unit is fixed here.
     */
    private String createDate;
    private String goods_img;
    /**
     * is_daozhang is a string, not a boolean, so callers compare its text.
     */
    private String is_daozhang;
    private String returnfb;
    /**
     * orderId, gid and fnuo_id are separate strings with no link enforced between them; the bean
     * properties keep the field names, so getOrderId maps to orderId.
     */
    private String orderId;
    private String goodsInfo;
    private String fnuo_id;
    private String gid;
    private String fnuo_url;

    public String getAds_name() {
        return ads_name;
    }

    public void setAds_name(String ads_name) {
        this.ads_name = ads_name;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public String getIs_daozhang() {
        return is_daozhang;
    }

    public void setIs_daozhang(String is_daozhang) {
        this.is_daozhang = is_daozhang;
    }

    public String getReturnfb() {
        return returnfb;
    }

    public void setReturnfb(String returnfb) {
        this.returnfb = returnfb;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(String goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public String getFnuo_id() {
        return fnuo_id;
    }

    public void setFnuo_id(String fnuo_id) {
        this.fnuo_id = fnuo_id;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getFnuo_url() {
        return fnuo_url;
    }

    public void setFnuo_url(String fnuo_url) {
        this.fnuo_url = fnuo_url;
    }
}
