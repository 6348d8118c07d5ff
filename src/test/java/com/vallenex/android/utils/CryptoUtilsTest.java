package com.vallenex.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilsTest {
    @Test
    public void storesEncryptedAndReadsBackOnlyWithTheSecret() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("t", Context.MODE_PRIVATE);
        String plain = "[{\"accountId\":\"a1\",\"pin\":\"1234\"}]";
        SharedPreferences.Editor editor = prefs.edit();
        CryptoUtils.putString("com.vallenex.android", editor, "accounts", plain);
        editor.apply();

        byte[] stored = Base64.decode(prefs.getString("accounts", ""), Base64.NO_WRAP);
        assertFalse(new String(stored, StandardCharsets.ISO_8859_1).contains("accountId"));
        assertEquals(plain, CryptoUtils.getString("com.vallenex.android", prefs, "accounts", "def"));
        assertEquals("def", CryptoUtils.getString("other.secret", prefs, "accounts", "def"));
        assertEquals("def", CryptoUtils.getString("com.vallenex.android", prefs, "missing", "def"));
    }
}
