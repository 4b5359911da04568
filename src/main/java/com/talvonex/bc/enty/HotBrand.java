package com.talvonex.bc.enty;

/**
 * Holds four strings, dp_id, name, banner and returnbili, each with a get/set pair that only reads
 * or writes it.
 */
public class HotBrand {
    /**
     * These fields are public, so other code may assign them directly; the setters do nothing
     * beyond the same assignment.
     */
    public String dp_id;
    public String name;
    public String banner;
    public String returnbili;

    public String getDp_id() {
        return dp_id;
    }

    public void setDp_id(String dp_id) {
        this.dp_id = dp_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getReturnbili() {
        return returnbili;
    }

    public void setReturnbili(String returnbili) {
        this.returnbili = returnbili;
    }
}
