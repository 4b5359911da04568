/*
 * Holds a category_name and an img string, both null until set and both plain text; unlike
 * ClassifyOne it carries no id.
 */
package com.talvonex.bc.enty;

/**
 * Second-level goods category, as getCatesChild returns it (ClassifyTwoAdapter).
 */
public class ClassifyTwo {
    private String category_name;
    private String img;

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
