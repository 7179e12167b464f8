package com.dorvanex.changyun.utils;

import java.nio.charset.Charset;

/**
 * The bytes of a key string (UTF-8), as the wallet encryption takes them.
 */
public class ByteArray {

    private final byte[] bytes;

    public ByteArray(String s) {
        bytes = s.getBytes(Charset.forName("UTF-8"));
    }

    public byte[] getBytes() {
        return bytes.clone();
    }
}
