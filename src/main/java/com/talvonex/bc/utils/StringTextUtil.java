package com.talvonex.bc.utils;

import java.math.BigDecimal;

public class StringTextUtil {

    /**
     * A number without trailing zeros ("12.50" gives "12.5", "12.00" gives "12"). Text that is not a
     * number comes back as it is, null as "".
     */
    public static String formatTextNumString(String text) {
        if (text == null) {
            return "";
        }
        try {
            return new BigDecimal(text.trim()).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return text;
        }
    }
}
