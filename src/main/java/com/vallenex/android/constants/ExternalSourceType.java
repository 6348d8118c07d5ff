/*
 * Content source kinds; BACKOFFICE, the only value, is CommonInfoUnitDefaults' answer.
 */
package com.vallenex.android.constants;

/** Where a content object comes from. */
public enum ExternalSourceType {
    BACKOFFICE
}
