package com.talvonex.bc.enty;

/**
 * Bean for one goods entry in a result list, carrying title, image, prices, sales, shop data,
 * commission and coupon values, links and several text flags. All thirty-three fields are Strings,
 * and there is no constructor beyond the implicit one and no logic beyond getters and setters.
 * Each value is therefore null until set, and any parsing or validation falls to the caller.
 */
public class SearchList {
    /**
     * goods_img, id, goods_title, the price and sales fields, shop_type, fbili, fcommission,
     * open_iid, fnuo_id, zhe, yhq_price and highcommission_wap_url are public, so code may assign
     * them directly as well as through setters; the rest are private.
     */
    public String goods_img;
    public String id;
    public String goods_title;
    /**
     * Prices are text, not numbers: comparing or subtracting them requires parsing, and a null or
     * non-numeric value would then fail in the caller.
     */
    public String goods_cost_price;
    public String goods_price;
    public String goods_sales;
    public String shop_type;
    public String fbili;
    public String fcommission;
    public String open_iid;
    public String fnuo_id;
    /**
     * Private, unlike fnuo_id just above, so it changes only through setFnuo_url.
     */
    private String fnuo_url;
    public String zhe;
    /**
     * The yhq, yhq_price, yhq_span and yhq_url fields are set one by one; nothing here keeps them
     * consistent with each other.
     */
    private String yhq_span;
    public String yhq_price;
    private String yhq_url;
    public String highcommission_wap_url;
    private String highcommission_url;
    private String shop_id;
    /**
     * A String, not a boolean, so its getter is getIsJdSale and the bean property keeps the is
     * prefix.
     */
    private String isJdSale;
    /**
     * Because this field name begins with get, its accessors are getGetGoodsType and
     * setGetGoodsType, and the JavaBeans property is getGoodsType.
     */
    private String getGoodsType;
    private String jd;
    private String fx_commision;
    private String fxz;
    /**
     * A time kept as text; this class enforces no format.
     */
    private String djs_time;
    private String jindu;
    /**
     * Flags such as is_qiangguang and is_mylike are text, so null, empty and other values are not
     * distinguished here.
     */
    private String is_qiangguang;
    private String yhq;
    private String returnbili;
    private String returnfb;
    private String is_mylike;
    private String jd_url;
    /**
     * Last field; like jd, it is plain text with its own accessor pair.
     */
    private String pdd;

    public String getPdd() {
        return pdd;
    }

    public void setPdd( String pdd ) {
        this.pdd = pdd;
    }

    public String getReturnfb() {
        return returnfb;
    }

    public void setReturnfb( String returnfb ) {
        this.returnfb = returnfb;
    }

    public String getReturnbili() {
        return returnbili;
    }

    public void setReturnbili( String returnbili ) {
        this.returnbili = returnbili;
    }

    public String getIs_qiangguang() {
        return is_qiangguang;
    }

    public void setIs_qiangguang( String is_qiangguang ) {
        this.is_qiangguang = is_qiangguang;
    }

    public String getJindu() {
        return jindu;
    }

    public void setJindu( String jindu ) {
        this.jindu = jindu;
    }

    public String getDjs_time() {
        return djs_time;
    }

    public void setDjs_time( String djs_time ) {
        this.djs_time = djs_time;
    }

    public String getFxz() {
        return fxz;
    }

    public void setFxz( String fxz ) {
        this.fxz = fxz;
    }

    public String getFx_commision() {
        return fx_commision;
    }

    public void setFx_commision( String fx_commision ) {
        this.fx_commision = fx_commision;
    }

    public String getJd() {
        return jd;
    }

    public void setJd( String jd ) {
        this.jd = jd;
    }

    public String getGetGoodsType() {
        return getGoodsType;
    }

    public void setGetGoodsType( String getGoodsType ) {
        this.getGoodsType = getGoodsType;
    }

    public String getIsJdSale() {
        return isJdSale;
    }

    public void setIsJdSale( String isJdSale ) {
        this.isJdSale = isJdSale;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id( String shop_id ) {
        this.shop_id = shop_id;
    }

    public String getHighcommission_url() {
        return highcommission_url;
    }

    public void setHighcommission_url( String highcommission_url ) {
        this.highcommission_url = highcommission_url;
    }

    public String getYhq_url() {
        return yhq_url;
    }

    public void setYhq_url( String yhq_url ) {
        this.yhq_url = yhq_url;
    }

    /**
     * yhq_price is public, so this getter may return a value assigned directly rather than through
     * setYhq_price.
     */
    public String getYhq_price() {
        return yhq_price;
    }

    public void setYhq_price( String yhq_price ) {
        this.yhq_price = yhq_price;
    }

    public String getYhq() {
        return yhq;
    }

    public void setYhq( String yhq ) {
        this.yhq = yhq;
    }

    public String getYhq_span() {
        return yhq_span;
    }

    public void setYhq_span( String yhq_span ) {
        this.yhq_span = yhq_span;
    }

    public String getFnuo_id() {
        return fnuo_id;
    }

    public void setFnuo_id( String fnuo_id ) {
        this.fnuo_id = fnuo_id;
    }

    public String getFnuo_url() {
        return fnuo_url;
    }

    public void setFnuo_url( String fnuo_url ) {
        this.fnuo_url = fnuo_url;
    }

    public String getOpen_iid() {
        return open_iid;
    }

    public void setOpen_iid( String open_iid ) {
        this.open_iid = open_iid;
    }

    public String getShop_type() {
        return shop_type;
    }

    public void setShop_type( String shop_type ) {
        this.shop_type = shop_type;
    }

    public String getFcommission() {
        return fcommission;
    }

    public void setFcommission( String fcommission ) {
        this.fcommission = fcommission;
    }

    public String getFbili() {
        return fbili;
    }

    public void setFbili( String fbili ) {
        this.fbili = fbili;
    }

    public String getZhe() {
        return zhe;
    }

    public void setZhe( String zhe ) {
        this.zhe = zhe;
    }

    public String getJd_url() {
        return jd_url;
    }

    public void setJd_url( String jd_url ) {
        this.jd_url = jd_url;
    }

    public String getHighcommission_wap_url() {
        return highcommission_wap_url;
    }

    public void setHighcommission_wap_url( String highcommission_wap_url ) {
        this.highcommission_wap_url = highcommission_wap_url;
    }

    public String getIs_mylike() {
        return is_mylike;
    }

    public void setIs_mylike( String is_mylike ) {
        this.is_mylike = is_mylike;
    }

    public String getGoods_sales() {
        return goods_sales;
    }

    public void setGoods_sales( String goods_sales ) {
        this.goods_sales = goods_sales;
    }

    /**
     * id is public, so setId and a direct assignment have the same effect.
     */
    public String getId() {
        return id;
    }

    public void setId( String id ) {
        this.id = id;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price( String goods_price ) {
        this.goods_price = goods_price;
    }

    public String getGoods_cost_price() {
        return goods_cost_price;
    }

    public void setGoods_cost_price( String goods_cost_price ) {
        this.goods_cost_price = goods_cost_price;
    }

    public String getGoods_img() {
        return goods_img;
    }

    /**
     * No null or empty check: any value, including null, replaces the stored image text.
     */
    public void setGoods_img( String goods_img ) {
        this.goods_img = goods_img;
    }

    public String getGoods_title() {
        return goods_title;
    }

    public void setGoods_title( String goods_title ) {
        this.goods_title = goods_title;
    }
}
