package com.talvonex.bc.enty;

public class HotSearch {
    public String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
