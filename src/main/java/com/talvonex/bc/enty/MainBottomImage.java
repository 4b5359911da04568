/*
 * Mutable bean for one entry with id, name, colour, url, view type, list text and image, a count,
 * two int image values and several flags. It has only the implicit no-argument constructor, so
 * each String starts null, each int 0 and each boolean false until its setter runs.
 */
package com.talvonex.bc.enty;

public class MainBottomImage {
    private String id;
    private int img;
    /**
     * A flag held as text, not boolean, so callers must compare string values; null when never
     * set.
     */
    private String is_check;
    private String name;
    private String color_val;
    private int img1;
    private String goodslist_str;
    /**
     * Field starts with a capital letter, but the accessors are getSkipUIIdentifier and
     * setSkipUIIdentifier, so the JavaBeans property name is skipUIIdentifier.
     */
    private String SkipUIIdentifier;
    private String url;
    private String view_type;
    private String goodslist_img;
    /**
     * Accessors are isFragment and setFragment, so under JavaBeans naming the property is fragment
     * while the field keeps the is prefix.
     */
    private boolean isFragment;
    private String num;
    /**
     * Same pattern: isVisiable and setVisiable expose a property named visiable.
     */
    private boolean isVisiable;
    /**
     * Also held as text, like is_check.
     */
    private String is_need_login;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public boolean isVisiable() {
        return isVisiable;
    }

    public void setVisiable(boolean visiable) {
        isVisiable = visiable;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public String getIs_check() {
        return is_check;
    }

    public void setIs_check(String is_check) {
        this.is_check = is_check;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor_val() {
        return color_val;
    }

    public void setColor_val(String color_val) {
        this.color_val = color_val;
    }

    public int getImg1() {
        return img1;
    }

    public String getGoodslist_str() {
        return goodslist_str;
    }

    public void setGoodslist_str(String goodslist_str) {
        this.goodslist_str = goodslist_str;
    }

    public void setImg1(int img1) {
        this.img1 = img1;
    }

    public String getSkipUIIdentifier() {
        return SkipUIIdentifier;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSkipUIIdentifier(String skipUIIdentifier) {
        SkipUIIdentifier = skipUIIdentifier;
    }

    public String getView_type() {
        return view_type;
    }

    public void setView_type(String view_type) {
        this.view_type = view_type;
    }

    public String getGoodslist_img() {
        return goodslist_img;
    }

    public void setGoodslist_img(String goodslist_img) {
        this.goodslist_img = goodslist_img;
    }

    public boolean isFragment() {
        return isFragment;
    }

    public void setFragment(boolean fragment) {
        isFragment = fragment;
    }

    public String getIs_need_login() {
        return is_need_login;
    }

    public void setIs_need_login(String is_need_login) {
        this.is_need_login = is_need_login;
    }
}
