/*
 * Hashes a UTF-8 string with MD5 and returns the digest as hex text.
 */
package com.ixvitia.zhongbao.Utils.okhttp;

import java.security.MessageDigest;

public class MD5Utils {

    /**
     * 字符串的 MD5，32 位小写十六进制
     */
    public static String stringMD5(String input) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0 to 255, and %02x keeps the
                // leading zero, so a byte of -1 gives "ff" and 5 gives "05".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
