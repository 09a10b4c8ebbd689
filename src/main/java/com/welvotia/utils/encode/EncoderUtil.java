/*
 * Hashing helpers: MD5 to lowercase hex, an even-index character filter delegated to StringUtils,
 * and a random integer.
 */
package com.welvotia.utils.encode;

import com.welvotia.utils.verify.StringUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class EncoderUtil {

    /** 32 位小写 MD5 */
    public static String encodeByMD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros, so the byte 0x0a becomes "0a" and the 16-byte digest
                // always gives 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 取偶数位 */
    public static String getEvenStr(String str) {
        return StringUtils.getEvenStr(str);
    }

    public static int ranNumber() {
        // The range is 0 to 999999 inclusive.
        return new Random().nextInt(1000000);
    }
}
