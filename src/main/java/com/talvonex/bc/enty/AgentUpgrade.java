/*
 * Plain bean with two String fields, font_color and str, each read and written only through its
 * getter and setter.
 */
package com.talvonex.bc.enty;

public class AgentUpgrade {
    private String font_color;
    private String str;

    public String getFont_color() {
        return font_color;
    }

    public void setFont_color(String font_color) {
        this.font_color = font_color;
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }
}
