/*
 * Turns text into Base64 strings and back. Both directions derive the key from the key text in the
 * same way, so the same key text must be used for both.
 */
package com.ss.union.game.sdk.common.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with a 128-bit key taken from the MD5 of the key text. The output is
 * Base64 (NO_WRAP) of a random 16-byte IV followed by the cipher text.
 */
public class AES {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static SecretKeySpec key(String key) throws Exception {
        // MD5 always gives 16 bytes, so key text of any length becomes an AES-128 key; a null key
        // throws.
        return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(UTF_8)), "AES");
    }

    public static String encrypt(String content, String key) throws Exception {
        byte[] iv = new byte[16];
        // A fresh random IV on each call makes two encryptions of the same text differ.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(content.getBytes(UTF_8));
        // Example: 5 bytes of text pad to one 16-byte block, which with the IV gives 32 bytes, or
        // 44 Base64 characters.
        byte[] out = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String content, String key) throws Exception {
        byte[] data = Base64.decode(content, Base64.NO_WRAP);
        // Input of 16 bytes or fewer holds at most an IV, so it returns "" without decrypting.
        if (data.length <= 16) {
            return "";
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key(key), new IvParameterSpec(data, 0, 16));
        // A wrong key or altered data usually fails the padding check in doFinal and throws.
        return new String(cipher.doFinal(data, 16, data.length - 16), UTF_8);
    }
}
