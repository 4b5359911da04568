/*
 * Holds four private strings for one fan entry, head_img, nickname, time and commission, each null
 * until set and read or written through a plain get/set pair.
 */
package com.talvonex.bc.enty;

/**
 * One fan in the myFan reply's data.fan list.
 */
public class PartnerMeTeamList {
    private String head_img;
    private String nickname;
    private String time;
    /**
     * commission is text, so a total across fans needs the caller to parse each value.
     */
    private String commission;

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }
}
