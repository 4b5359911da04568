package com.talvonex.bc.enty;

/**
 * One row of the message centre: icon, title, time, text, message id and row type ("1" my
 * messages, "2" notices, "3" rebate assistant, "4" customer service).
 */
public class MyMessage {
    private int img;
    private String title;
    private String time;
    private String msg;
    private String id;
    private String type;

    public MyMessage(int img, String title, String time, String msg, String id, String type) {
        this.img = img;
        this.title = title;
        this.time = time;
        this.msg = msg;
        this.id = id;
        this.type = type;
    }

    public int getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getMsg() {
        return msg;
    }

    public String getType() {
        return type;
    }
}
