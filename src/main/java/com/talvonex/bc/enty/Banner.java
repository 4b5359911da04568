/*
 * Holds one home banner slide: its image, target url, SkipUIIdentifier, slide id, dp_name and
 * returnbili, all as strings with plain getters and setters.
 */
package com.talvonex.bc.enty;

/**
 * A home banner slide (getSlides).
 */
public class Banner {
    private String img;
    private String url;
    /**
     * Capitalised, unlike the other fields; the setter assigns it without this because the
     * parameter name differs in case.
     */
    private String SkipUIIdentifier;
    private String slide_id;
    private String dp_name;
    private String returnbili;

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

    public String getSlide_id() {
        return slide_id;
    }

    public void setSlide_id(String slide_id) {
        this.slide_id = slide_id;
    }

    public String getDp_name() {
        return dp_name;
    }

    public void setDp_name(String dp_name) {
        this.dp_name = dp_name;
    }

    public String getReturnbili() {
        return returnbili;
    }

    public void setReturnbili(String returnbili) {
        this.returnbili = returnbili;
    }
}
