/*
 * Bean for one shop entry holding an id, logo, shop name and two scdg_ values, all Strings that
 * start null.
 */
package com.talvonex.bc.enty;

public class MallGrid {
    /**
     * Fields are public and also have accessors, so direct assignments and setter calls change the
     * same values, with no checks on either path.
     */
    public String id;
    public String scdg_logo;
    public String shop_name;
    public String scdg_dizhi;
    public String scdg_bili;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getScdg_logo() {
        return scdg_logo;
    }

    public void setScdg_logo(String scdg_logo) {
        this.scdg_logo = scdg_logo;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getScdg_dizhi() {
        return scdg_dizhi;
    }

    public void setScdg_dizhi(String scdg_dizhi) {
        this.scdg_dizhi = scdg_dizhi;
    }

    public String getScdg_bili() {
        return scdg_bili;
    }

    public void setScdg_bili(String scdg_bili) {
        this.scdg_bili = scdg_bili;
    }
}
