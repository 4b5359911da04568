package com.talvonex.bc;

/**
 * Server addresses. Urls builds every API and page address from these two roots.
 */
public class Constant {

    /** Root of the API calls: ROOT + "reorder" is the lost-order claim. */
    public static String GetWebRoot() {
        return "https://www.shop.example/?act=api&ctrl=";
    }

    /** Root of the web pages: ImageROOT + "help&ctrl=course" is the help page. */
    public static String GetWebImageRoot() {
        return "https://www.shop.example/?mod=wap&act=";
    }
}
