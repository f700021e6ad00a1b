/*
 * Builds the stamp headers for one request and encrypts or decrypts bodies with an AES key and IV
 * derived from a timestamp and a random number. A caller creates one bean, sends its headers, and
 * passes the same two stamp values to encrypt or decrypt. Both methods return the data unchanged
 * unless tempEncrypt was set.
 */
package com.pelnelix.ventures.tools.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The request encryption of the app server's protocol. A bean has one stamp (a timestamp in
 * seconds and a random number) that goes out in the headers tmtimestamp and tmrandomnum; tmencrypt
 * is "1" when the bean is set to encrypt (tempEncrypt), and only then does EncryptInterceptor act.
 * Data is AES/CBC/PKCS5 with the key MD5(timestamp + random) and the IV MD5(random + timestamp),
 * written as URL-safe Base64 without padding, so the server derives both from the headers.
 */
public class TMEncryptBean {
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Defaults to false, so a new bean sends tmencrypt "0" and passes data through unchanged.
     */
    public boolean tempEncrypt;
    /**
     * Seconds since the epoch, fixed when the bean is built, so every header map from one bean
     * carries the same stamp.
     */
    private final String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
    /**
     * 100000 + nextInt(900000) lies between 100000 and 999999, so the value always has six digits.
     */
    private final String randomNum = String.valueOf(100000 + RANDOM.nextInt(900000));

    public Map<String, String> getEncryptHeader() {
        // Each call returns a new map, so a caller can add entries without changing later maps.
        Map<String, String> headers = new HashMap<>();
        headers.put("tmencrypt", tempEncrypt ? "1" : "0");
        headers.put("tmtimestamp", timestamp);
        headers.put("tmrandomnum", randomNum);
        return headers;
    }

    /** The same headers; builders add it after a caller's own map, whose values stay first. */
    public Map<String, String> getEncryptHeaderNew() {
        return getEncryptHeader();
    }

    /** The data encrypted for the stamp, or unchanged when this bean does not encrypt. */
    public String encrypt(String data, String timestamp, String randomNum) {
        if (!tempEncrypt) return data;
        try {
            // The stamp values come from the arguments, not from this bean's fields. They must
            // equal the headers that were sent, or the other side derives a different key.
            byte[] out = cipher(Cipher.ENCRYPT_MODE, timestamp, randomNum).doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (GeneralSecurityException e) {
            // Encryption failures are rethrown unchecked, whereas decrypt turns its failures into
            // "".
            throw new IllegalStateException(e);
        }
    }

    /** The data decrypted for the stamp ("" when it does not decrypt), or unchanged when this bean does not encrypt. */
    public String decrypt(String data, String timestamp, String randomNum) {
        if (!tempEncrypt) return data;
        try {
            // IllegalArgumentException comes from input that is not valid Base64, and it is caught
            // together with the cipher errors.
            byte[] in = Base64.decode(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            return new String(cipher(Cipher.DECRYPT_MODE, timestamp, randomNum).doFinal(in), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }

    private static Cipher cipher(int mode, String timestamp, String randomNum) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // MD5 gives 16 bytes, which fits both an AES-128 key and the 16-byte CBC IV. Reversing the
        // order of the two strings makes the key and the IV differ.
        cipher.init(mode, new SecretKeySpec(md5(timestamp + randomNum), "AES"), new IvParameterSpec(md5(randomNum + timestamp)));
        return cipher;
    }

    private static byte[] md5(String text) throws GeneralSecurityException {
        return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
    }
}
