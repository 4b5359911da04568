/*
 * Turns a string into UTF-8 bytes and back again; well-formed text comes back unchanged, a lone
 * surrogate comes back as '?', and null input throws.
 */
package com.talvonex.bc.utils;

import java.nio.charset.StandardCharsets;

public class ChangToUtf8 {

    /** The text re-encoded through UTF-8. */
    public static String getUTF8XMLString(String xml) {
        return new String(xml.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
    }
}
