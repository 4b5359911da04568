package com.talvonex.bc.enty;

/**
 * Sort option of the search screen: the label and the sort value sent back as "sort".
 */
public class SortText {
    public String name;
    public String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
