/*
 * Bean with one private goods_img String and its getter and setter.
 */
package com.talvonex.bc.enty;

public class CreateShare {
    private String goods_img;

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }
}
