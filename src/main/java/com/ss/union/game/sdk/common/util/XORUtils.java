/*
 * Reverses the encoding in three steps: Base64-decode, XOR each byte with KEY cycling by index,
 * then read the bytes as UTF-8.
 */
package com.ss.union.game.sdk.common.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * The app id's wire format: Base64 (NO_WRAP) of the UTF-8 text, each byte XORed with the bytes of
 * the key "lgsdk" repeated.
 */
public class XORUtils {
    private static final byte[] KEY = "lgsdk".getBytes(Charset.forName("US-ASCII"));

    public static String decrypt(String content) {
        byte[] data = Base64.decode(content, Base64.NO_WRAP);
        for (int i = 0; i < data.length; i++) {
            // The key has five bytes, so index 5 uses KEY[0] again. Input that is not valid Base64
            // makes Base64.decode throw IllegalArgumentException.
            data[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
        }
        return new String(data, Charset.forName("UTF-8"));
    }
}
