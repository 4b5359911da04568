/*
 * Holds four private strings, title, msg, detail and time, each behind a plain get/set pair and
 * null until set.
 */
package com.talvonex.bc.enty;

/**
 * One message of a message list (getMsg data[]).
 */
public class SystemMsg {
    private String title;
    private String msg;
    private String detail;
    /**
     * time is kept as the text given; nothing here parses it or orders messages by it.
     */
    private String time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
