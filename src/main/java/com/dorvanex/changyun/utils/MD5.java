/*
 * Hashes a string with MessageDigest MD5 and renders the 16-byte digest as 32 lowercase hex
 * characters. Returns "" if hashing throws.
 */
package com.dorvanex.changyun.utils;

import java.security.MessageDigest;

/**
 * MD5加密方法
 */

public class MD5 {

    public static String getMD5(String str) {
        char hexDigits[] = {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());
            byte[] bytes = md.digest();
            int j = bytes.length;
            char s[] = new char[j * 2]; // 每个byte用 2个字符才能表示，所以字符串的长度是数组长度的2倍
            int k = 0;
            // Each byte is widened to an int before shifting. For byte 0xA3 (-93), m >>> 4 & 0xf
            // gives 0xA, written as 'a', and m & 0xf gives 3, producing "a3".
            for (byte m : bytes) { // 从第一个字节开始，对 MD5 的每一个字节
                // 转换成 16 进制字符的转换
                s[k++] = hexDigits[m >>> 4 & 0xf];
                // 取字节中高 4 位的数字转换,
                // >>>无符号右移运算符和>>的不同在于它总是在左边补0(算术右移>>,若最高位为1,右移后左边依然补1)
                s[k++] = hexDigits[m & 0xf]; // 取字节中低 4 位的数字转换
            }
            return new String(s);
        } catch (Exception e) {
            return "";
        }
    }
    /**
     * Prints the hash of a fixed sample string.
     */
    public static void main(String [] args){
        String md5 = getMD5("hello this is my test for the md5");
        System.out.println(md5);
    }
}
