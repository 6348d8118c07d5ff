/*
 * Holds a stripe's localized titles and looks one up by language code, by default the app's
 * current language. The titles can be replaced after construction.
 */
package com.vallenex.android.backoffice.configurables;

import androidx.collection.ArrayMap;

import com.vallenex.android.utils.UIUtils;

/**
 * A stripe's titles by language code.
 */
public class StripeTitle {
    public boolean isShown;
    private ArrayMap<String, String> titles;

    public StripeTitle(boolean isShown, ArrayMap<String, String> titles) {
        this.isShown = isShown;
        this.titles = titles;
    }

    public void setTitles(ArrayMap<String, String> titles) {
        this.titles = titles;
    }

    /** The title in the current language, or null. */
    public String getTitle() {
        return getTitleForLanguageCode(UIUtils.getCurrentLanguageCode());
    }

    public String getTitleForLanguageCode(String languageCode) {
        // An exact key lookup: a language with no entry gives null, with no fallback to another
        // language, and a null map throws.
        return titles.get(languageCode);
    }
}
