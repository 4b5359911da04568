/*
 * Carries one goods record as fourteen String fields, each with a get/set pair that only reads or
 * writes that field. Nothing is parsed, checked or defaulted, so every field stays null until set
 * and prices, flags and times keep the text they are given.
 */
package com.talvonex.bc.enty;

public class BrandDetail {
    /**
     * The fields are public, so other code can assign them directly as well as through the
     * setters; both reach the same storage, and no setter adds any step that a direct write would
     * skip.
     */
    public String id;
    public String fnuo_id;
    public String fnuo_url;
    public String goods_img;
    public String goods_title;
    /**
     * goods_price and goods_cost_price are text, so comparing them or taking their difference
     * needs the caller to parse both; a null or non-numeric value is not rejected here.
     */
    public String goods_price;
    public String goods_cost_price;
    public String returnfb;
    /**
     * is_mylike is a String rather than a boolean, so callers test it by comparing text.
     */
    public String is_mylike;
    public String yhq;
    public String yhq_span;
    public String yhq_url;
    public String highcommission_url;
    public String star_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Under JavaBeans naming, each accessor suffix is decapitalised to give the property name, so
     * Fnuo_id becomes fnuo_id; this matches the field name for every pair in the class.
     */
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

    public String getReturnfb() {
        return returnfb;
    }

    public void setReturnfb(String returnfb) {
        this.returnfb = returnfb;
    }

    public String getIs_mylike() {
        return is_mylike;
    }

    public void setIs_mylike(String is_mylike) {
        this.is_mylike = is_mylike;
    }

    public String getYhq() {
        return yhq;
    }

    public void setYhq(String yhq) {
        this.yhq = yhq;
    }

    public String getYhq_span() {
        return yhq_span;
    }

    public void setYhq_span(String yhq_span) {
        this.yhq_span = yhq_span;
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

    public String getStar_time() {
        return star_time;
    }

    public void setStar_time(String star_time) {
        this.star_time = star_time;
    }
}
