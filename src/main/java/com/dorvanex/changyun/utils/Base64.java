/*
 * Wraps android.util.Base64 with NO_WRAP in both directions. decode turns the platform's
 * IllegalArgumentException on malformed input into an IOException.
 */
package com.dorvanex.changyun.utils;

import java.io.IOException;

/**
 * Base64 without line breaks, for the wallet messages.
 */
public class Base64 {

    public static byte[] encodeBytesToBytes(byte[] source) {
        return android.util.Base64.encode(source, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String s) throws IOException {
        try {
            return android.util.Base64.decode(s, android.util.Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new IOException("bad base64", e);
        }
    }
}
