package com.talvonex.bc.enty;

/**
 * One summary figure of the promotion orders screen: its label, its value, and the page type it
 * opens ("0", "1" or "2").
 */
public class PartnerMeTeam {
    private String name;
    private String num;
    private String id;

    public PartnerMeTeam(String name, String num, String id) {
        this.name = name;
        this.num = num;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public String getId() {
        return id;
    }
}
