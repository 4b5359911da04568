package com.talvonex.bc.utils;

public class SystemTime {

    /** Now, in unix seconds, as the server's times are. */
    public static String getTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
