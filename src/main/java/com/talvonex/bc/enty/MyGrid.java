/*
 * Pairs an int image value with a tilte string; the one constructor takes both, so instances
 * cannot be created without arguments.
 */
package com.talvonex.bc.enty;

public class MyGrid {
    public int img;
    public String tilte;

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public String getTilte() {
        return tilte;
    }

    public void setTilte(String tilte) {
        this.tilte = tilte;
    }

    public MyGrid( int img ,String tilte ) {
        this.img = img;
        this.tilte = tilte;
    }
}
