/*
 * Holds one liked goods record as ten private String fields, read and written only through plain
 * get/set pairs; all stay null until set and keep the text given.
 */
package com.talvonex.bc.enty;

/**
 * One liked goods item of the favourites list (getmylike data[]).
 */
public class MyFavorite {
    /**
     * id, goodsid and fnuo_id are three separate strings; nothing here ties one to another, so
     * code has to choose the one its call expects.
     */
    private String id;
    private String goodsid;
    private String fnuo_id;
    private String fnuo_url;
    private String goods_title;
    private String goods_img;
    /**
     * The prices are text, so comparing goods_price with goods_cost_price needs parsing by the
     * caller.
     */
    private String goods_price;
    private String goods_cost_price;
    /**
     * returnfb and returnbl are kept side by side, and neither is derived from the other.
     */
    private String returnfb;
    private String returnbl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public String getFnuo_id() {
        return fnuo_id;
    }

    public void setFnuo_id(String fnuo_id) {
        this.fnuo_id = fnuo_id;
    }

    public String getFnuo_url() {
        return fnuo_url;
    }

    public void setFnuo_url(String fnuo_url) {
        this.fnuo_url = fnuo_url;
    }

    public String getGoods_title() {
        return goods_title;
    }

    public void setGoods_title(String goods_title) {
        this.goods_title = goods_title;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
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
}
