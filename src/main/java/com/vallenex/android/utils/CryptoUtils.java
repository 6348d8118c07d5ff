/*
 * putString draws a fresh random salt and IV, derives the key and encrypts; getString reads that
 * 28-byte head back from the stored bytes and derives the same key from it. Both go through
 * cipher, so getString needs the secret that putString was given.
 */
package com.vallenex.android.utils;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Strings kept encrypted in preferences: AES-GCM with a key derived from a secret (PBKDF2 with a
 * random salt). Stored as Base64 of salt, IV and cipher text.
 */
public final class CryptoUtils {
    private static final String TAG = "CryptoUtils";
    private static final int SALT_SIZE = 16;
    private static final int IV_SIZE = 12;

    private CryptoUtils() {
    }

    /** The decrypted value; def when it is missing, empty or does not decrypt with this secret. */
    public static String getString(String secret, SharedPreferences prefs, String key, String def) {
        // A missing key reads as empty and returns def with no crypto work.
        String stored = prefs.getString(key, "");
        if (TextUtils.isEmpty(stored)) {
            return def;
        }
        try {
            byte[] data = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, secret, data);
            // The cipher text starts after 16 salt bytes and 12 IV bytes and ends with GCM's
            // 16-byte tag, which doFinal checks.
            int offset = SALT_SIZE + IV_SIZE;
            return new String(cipher.doFinal(data, offset, data.length - offset), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            ItvLog.w(TAG, "Cannot decrypt " + key, e);
            return def;
        }
    }

    public static void putString(String secret, SharedPreferences.Editor ed, String key, String value) {
        byte[] head = new byte[SALT_SIZE + IV_SIZE];
        // New for every write, so the same value stored twice gives different text.
        new SecureRandom().nextBytes(head);
        try {
            byte[] body = cipher(Cipher.ENCRYPT_MODE, secret, head).doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] data = ByteBuffer.allocate(head.length + body.length).put(head).put(body).array();
            ed.putString(key, Base64.encodeToString(data, Base64.NO_WRAP));
        } catch (GeneralSecurityException e) {
            // Encryption failure is unchecked, unlike decryption, which falls back to def.
            throw new IllegalStateException("Cannot encrypt " + key, e);
        }
    }

    /** A cipher keyed from the secret and the salt, with the IV that follows it in head. */
    private static Cipher cipher(int mode, String secret, byte[] head) throws GeneralSecurityException {
        // 10000 PBKDF2 iterations for a 256-bit key, so every call pays for one derivation.
        PBEKeySpec spec = new PBEKeySpec(secret.toCharArray(), Arrays.copyOf(head, SALT_SIZE), 10000, 256);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // 128-bit tag; the IV is bytes 16 to 27 of head.
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, head, SALT_SIZE, IV_SIZE));
        return cipher;
    }
}
