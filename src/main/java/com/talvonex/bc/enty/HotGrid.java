/*
 * Holds one public name string, null until set; HotSearch extends it without change.
 */
package com.talvonex.bc.enty;

/**
 * Hot-search keyword.
 */
public class HotGrid {
    public String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
