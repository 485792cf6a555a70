package com.longtailvideo.jwplayer.utils.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodes the license key for the player page: AES/CBC under the page's own cipher key, so the key
 * does not stand in the page's source as plain text.
 */
public class Encryptor {
    // The page's cipher key (AES-128), shared with the page; it is not a license key.
    private static final byte[] PAGE_KEY = "player-page-aes1".getBytes(StandardCharsets.US_ASCII);

    /**
     * The text the page decrypts: the page's secret, then the license key, so the page can tell a
     * key meant for it. Null when no license key is stored.
     */
    public static String deriveKey(String licenseKey, String secret) {
        return licenseKey == null ? null : secret + licenseKey;
    }

    /**
     * Null for a null key, or when the platform lacks AES/CBC.
     */
    public static byte[] encrypt(String key, byte[] iv) {
        if (key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(PAGE_KEY, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(key.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}
