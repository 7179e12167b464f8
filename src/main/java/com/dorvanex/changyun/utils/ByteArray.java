package com.dorvanex.changyun.utils;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * The bytes of a key string (UTF-8), cut or zero-padded to the 16 bytes of an AES-128 key, as the
 * wallet encryption takes them.
 */
public class ByteArray {

    private final byte[] bytes;

    public ByteArray(String s) {
        bytes = Arrays.copyOf(s.getBytes(Charset.forName("UTF-8")), 16);
    }

    public byte[] getBytes() {
        return bytes.clone();
    }
}
