package com.talvonex.bc.utils;

/**
 * Request signature. Callers pass each param as key+value, e.g. "cate_id7".
 */
public class Sign {

    /** MD5 of the pieces joined in the order given. */
    public static String getSign(String... pieces) {
        StringBuilder sb = new StringBuilder();
        for (String piece : pieces) {
            sb.append(piece);
        }
        return Md5.MD5(sb.toString());
    }
}
