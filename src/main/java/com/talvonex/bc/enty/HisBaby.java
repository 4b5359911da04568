/*
 * Holds one viewed-goods record as eleven private String fields, each read and written only
 * through a plain get/set pair. Every value is kept as the text given and is null until set.
 */
package com.talvonex.bc.enty;

/**
 * Viewed goods (footprint) row of HisBabyAdapter, with the first and last view times.
 */
public class HisBaby {
    private String id;
    private String fnuo_id;
    private String goods_img;
    private String goods_title;
    /**
     * This record carries only goods_price, with no cost price beside it.
     */
    private String goods_price;
    /**
     * returnfb and returnbl are separate strings; nothing here derives one from the other or keeps
     * them consistent.
     */
    private String returnfb;
    private String returnbl;
    private String goods_shop;
    /**
     * starttime and endtime are plain text. No format is parsed and nothing checks that starttime
     * comes before endtime, so ordering or comparing them needs parsing by the caller.
     */
    private String starttime;
    private String endtime;
    private String fnuo_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFnuo_id() {
        return fnuo_id;
    }

    public void setFnuo_id(String fnuo_id) {
        this.fnuo_id = fnuo_id;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public String getGoods_title() {
        return goods_title;
    }

    public void setGoods_title(String goods_title) {
        this.goods_title = goods_title;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getReturnfb() {
        return returnfb;
    }

    public void setReturnfb(String returnfb) {
        this.returnfb = returnfb;
    }

    public String getReturnbl() {
        return returnbl;
    }

    public void setReturnbl(String returnbl) {
        this.returnbl = returnbl;
    }

    public String getGoods_shop() {
        return goods_shop;
    }

    public void setGoods_shop(String goods_shop) {
        this.goods_shop = goods_shop;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getFnuo_url() {
        return fnuo_url;
    }

    public void setFnuo_url(String fnuo_url) {
        this.fnuo_url = fnuo_url;
    }
}
