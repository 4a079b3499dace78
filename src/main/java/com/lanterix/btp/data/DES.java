package com.lanterix.btp.data;

import android.util.Base64;

import com.lanterix.btp.Debug;
import com.lanterix.btp.util.Constants;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the YouTube video ids of the track and user databases: Triple DES (the key has 24
 * characters) in ECB mode with PKCS5 padding, the bytes in Base64 DEFAULT, which ends the text with
 * a newline that callers trim. A null text, or one that cannot be processed, gives null.
 */
public class DES {
    /**
     * Its UTF-8 bytes become the DESede key. A length the cipher rejects makes every call return
     * null.
     */
    public static String desKey = Constants.desKey;

    public static String encryptText(String text, String key) {
        if (text == null)
            return null;
        try {
            // UTF-8 is used on both sides, so decryptText gives back exactly the text that was
            // encrypted.
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
            Debug.log(e.toString());
            return null;
        }
    }

    public static String decryptText(String encrypted, String key) {
        if (encrypted == null)
            return null;
        try {
            // A wrong key, bad padding or invalid Base64 all land in the catch below and give
            // null.
            byte[] decrypted = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(encrypted, Base64.DEFAULT));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Debug.log(e.toString());
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // A new Cipher is made on each call, so calls from different threads share no cipher
        // state.
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DESede"));
        return cipher;
    }
}
