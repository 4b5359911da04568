/*
 * Holds one goods record as twenty-two private String fields behind get/set pairs that only read
 * and write them. Nothing is parsed, defaulted or checked, so prices, goods_sales, flags and urls
 * all stay null until set and keep whatever text they are given.
 */
package com.talvonex.bc.enty;

/**
 * High-commission goods row of the home list (HomeHighAdapter). The field getGoodsType gives the accessors getGetGoodsType and setGetGoodsType.
 */
public class HomeHigh {
    private String id;
    private String fnuo_id;
    private String goods_img;
    private String goods_title;
    /**
     * goods_price, goods_cost_price and yhq_price are three separate strings; none is computed
     * from the others, so a caller needing a difference between two of them must parse both.
     */
    private String goods_price;
    private String goods_cost_price;
    /**
     * goods_sales is text as well, so sorting or summing by it needs parsing first.
     */
    private String goods_sales;
    private String returnfb;
    private String yhq;
    private String yhq_price;
    private String fxz;
    /**
     * Under JavaBeans naming the pair getGetGoodsType and setGetGoodsType yields the property
     * getGoodsType, since the suffix GetGoodsType is decapitalised; renaming the field alone would
     * leave the accessors and the property name as they are.
     */
    private String getGoodsType;
    /**
     * pdd, jd, isJdSale and is_qiangguang are strings, not booleans, so any test on them is a text
     * comparison made by the caller.
     */
    private String pdd;
    private String jd;
    private String jindu;
    private String shop_id;
    /**
     * The suffix IsJdSale decapitalises to isJdSale, so this property matches its field, and the
     * underscored flags keep theirs too, as Is_mylike becomes is_mylike.
     */
    private String isJdSale;
    private String is_qiangguang;
    private String is_mylike;
    private String fnuo_url;
    private String yhq_url;
    /**
     * The three url fields are independent; setting one leaves the others untouched.
     */
    private String highcommission_url;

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

    public String getGoods_cost_price() {
        return goods_cost_price;
    }

    public void setGoods_cost_price(String goods_cost_price) {
        this.goods_cost_price = goods_cost_price;
    }

    public String getGoods_sales() {
        return goods_sales;
    }

    public void setGoods_sales(String goods_sales) {
        this.goods_sales = goods_sales;
    }

    public String getReturnfb() {
        return returnfb;
    }

    public void setReturnfb(String returnfb) {
        this.returnfb = returnfb;
    }

    public String getYhq() {
        return yhq;
    }

    public void setYhq(String yhq) {
        this.yhq = yhq;
    }

    public String getYhq_price() {
        return yhq_price;
    }

    public void setYhq_price(String yhq_price) {
        this.yhq_price = yhq_price;
    }

    public String getFxz() {
        return fxz;
    }

    public void setFxz(String fxz) {
        this.fxz = fxz;
    }

    public String getGetGoodsType() {
        return getGoodsType;
    }

    public void setGetGoodsType(String getGoodsType) {
        this.getGoodsType = getGoodsType;
    }

    public String getPdd() {
        return pdd;
    }

    public void setPdd(String pdd) {
        this.pdd = pdd;
    }

    public String getJd() {
        return jd;
    }

    public void setJd(String jd) {
        this.jd = jd;
    }

    public String getJindu() {
        return jindu;
    }

    public void setJindu(String jindu) {
        this.jindu = jindu;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getIsJdSale() {
        return isJdSale;
    }

    public void setIsJdSale(String isJdSale) {
        this.isJdSale = isJdSale;
    }

    public String getIs_qiangguang() {
        return is_qiangguang;
    }

    public void setIs_qiangguang(String is_qiangguang) {
        this.is_qiangguang = is_qiangguang;
    }

    public String getIs_mylike() {
        return is_mylike;
    }

    public void setIs_mylike(String is_mylike) {
        this.is_mylike = is_mylike;
    }

    public String getFnuo_url() {
        return fnuo_url;
    }

    public void setFnuo_url(String fnuo_url) {
        this.fnuo_url = fnuo_url;
    }

    public String getYhq_url() {
        return yhq_url;
    }

    public void setYhq_url(String yhq_url) {
        this.yhq_url = yhq_url;
    }

    public String getHighcommission_url() {
        return highcommission_url;
    }

    public void setHighcommission_url(String highcommission_url) {
        this.highcommission_url = highcommission_url;
    }
}
