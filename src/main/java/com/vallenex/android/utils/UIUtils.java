/*
 * Static helpers for text shown to the user. One picks a string from a map keyed by language code,
 * using the default locale's language. The other turns a hex code point into a char.
 */
package com.vallenex.android.utils;

import java.util.Locale;
import java.util.Map;

/**
 * Helpers for what the user sees: language and icon-font characters.
 */
public final class UIUtils {
    private UIUtils() {
    }

    /** The ISO 639 code of the default locale's language, e.g. "en". */
    public static String getCurrentLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    /** The string for the current language, else any of them; null for an empty map. */
    public static String getStringForCurrentLocale(Map<String, String> strings) {
        String string = strings.get(getCurrentLanguageCode());
        if (string == null && !strings.isEmpty()) {
            // The fallback is whatever the map's iterator yields first, so which language wins
            // depends on the map type.
            string = strings.values().iterator().next();
        }
        return string;
    }

    /** The character of a hex code point such as "e9dc"; throws NumberFormatException otherwise. */
    public static char getCharFromHex(String hex) {
        return (char) Integer.parseInt(hex, 16);
    }
}
