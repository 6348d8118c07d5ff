/*
 * Unchangeable holder of a stripe header's visibility, its titles per language and its icon
 * character; it does no parsing or lookup of its own.
 */
package com.vallenex.android.backoffice.configurables;

import java.util.Map;

/**
 * The header row above a stripe: titles per language and an icon of the app's icon font.
 */
public class StripeHeader {
    public final boolean isShown;
    public final Map<String, String> titles;
    /** The icon's character, or 0 for none. */
    public final char svgId;

    public StripeHeader(boolean isShown, Map<String, String> titles, char svgId) {
        this.isShown = isShown;
        this.titles = titles;
        this.svgId = svgId;
    }
}
