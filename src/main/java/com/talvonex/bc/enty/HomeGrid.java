/*
 * Holds six private String fields for one grid entry, read and written through plain get/set
 * pairs. The is_check and is_need_login flags are strings, so callers compare text rather than
 * test booleans.
 */
package com.talvonex.bc.enty;

/**
 * An entry of the home icon grid (getIcon) or of the platform tabs (getType).
 */
public class HomeGrid {
    private String name;
    private String img;
    private String url;
    /**
     * JavaBeans decapitalises the accessor suffix SkipUIIdentifier to the property
     * skipUIIdentifier, so the property and the field differ in the case of their first letter.
     */
    private String SkipUIIdentifier;
    private String is_check;
    private String is_need_login;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSkipUIIdentifier() {
        return SkipUIIdentifier;
    }

    public void setSkipUIIdentifier(String skipUIIdentifier) {
        SkipUIIdentifier = skipUIIdentifier;
    }

    public String getIs_check() {
        return is_check;
    }

    public void setIs_check(String is_check) {
        this.is_check = is_check;
    }

    public String getIs_need_login() {
        return is_need_login;
    }

    public void setIs_need_login(String is_need_login) {
        this.is_need_login = is_need_login;
    }
}
