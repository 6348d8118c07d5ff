/*
 * Usages by which a unit's getImage and hasImage select an image.
 */
package com.vallenex.android.constants;

public enum ImageUsage {
    POSTER,
    LOGO
}
