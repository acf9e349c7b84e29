/*
 * Hashes text or bytes with MD5 or SHA-256 through MessageDigest and renders the digest with hex.
 * Strings are hashed as their UTF-8 bytes, and an unavailable algorithm surfaces as
 * IllegalStateException.
 */
package com.ss.union.game.sdk.common.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Digests as lower-case hex text.
 */
public class StringEncryptUtils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String encryptByMD5(String text) {
        return encryptByMD5(text.getBytes(Charset.forName("UTF-8")));
    }

    public static String encryptByMD5(byte[] data) {
        return digest("MD5", data);
    }

    public static String encryptBySHA256(String text) {
        return digest("SHA-256", text.getBytes(Charset.forName("UTF-8")));
    }

    private static String digest(String algorithm, byte[] data) {
        try {
            return hex(MessageDigest.getInstance(algorithm).digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String hex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The high nibble comes first, and the mask undoes sign extension. For byte 0xA7
            // (-89), the shift gives 0xFFFFFFFA, which masks to 10 ('a'); the low nibble is 7, so
            // the result is "a7".
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(out);
    }
}
