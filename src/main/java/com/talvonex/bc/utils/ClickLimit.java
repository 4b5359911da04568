/*
 * Throttles repeated clicks across the app with one static timestamp that every caller shares.
 */
package com.talvonex.bc.utils;

public class ClickLimit {
    // 用来计算上次点击的时间
    private static long lastClickTime = 0;

    public static boolean canClick(){
        return canClick(300);
    }

    public static boolean canClick(int time){
        boolean isAllowOnClick = false;
        long currentTime = System.currentTimeMillis();

        // The gap must be strictly greater, and only accepted clicks move the timestamp: with the
        // last accept at 1000 and a limit of 300, a tap at 1250 (gap 250) is refused and 1301 is
        // the first tap accepted.
        if (currentTime - lastClickTime > time) {
            isAllowOnClick = true;
            lastClickTime = System.currentTimeMillis();
        } else {
            isAllowOnClick = false;
        }
        return isAllowOnClick;
    }
}
