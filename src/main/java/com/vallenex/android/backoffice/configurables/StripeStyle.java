/*
 * Unchangeable description of a stripe's look, built from flags that the static parsers derive
 * from configuration strings. Apart from STRIPE_TYPE_UNSUPPORTED (0), every flag is a distinct
 * power of two, so flags of different groups never share bits. isStripeStyleSupported decides
 * whether a stripe is shown at all, and getShowExpandedMetadataFlag depends on
 * LayoutUtils.isMobile.
 */
package com.vallenex.android.backoffice.configurables;

import com.vallenex.android.ItvSession;
import com.vallenex.android.utils.LayoutUtils;

import java.util.Set;

/**
 * How a stripe looks. Each setting is one flag of its own group; the parsers map the backoffice's
 * configuration strings to them, and an absent or unknown string gives the group's default.
 */
public class StripeStyle {

    public static final int ITEM_STYLE_VERTICAL = 1;
    public static final int ITEM_STYLE_HORIZONTAL = 2;

    public static final int POSTER_SCALING_SMALL = 8;
    public static final int POSTER_SCALING_MEDIUM = 16;
    public static final int POSTER_SCALING_LARGE = 32;

    /** A styleType this app does not know: never supported. */
    public static final int STRIPE_TYPE_UNSUPPORTED = 0;
    /**
     * Stripe types use bits 128 to 512; 0 is kept for unknown styles.
     */
    public static final int STRIPE_TYPE_REGULAR = 128;
    public static final int STRIPE_TYPE_SUPERHERO = 256;
    public static final int STRIPE_TYPE_PAGE_AD = 512;

    public static final int METADATA_HIDDEN = 1024;
    public static final int METADATA_EXPANDED_MOBILE = 2048;
    public static final int METADATA_EXPANDED_TABLET = 4096;
    public static final int METADATA_SHOWN = 8192;

    public static final int PROGRESS_BAR_SHOWN = 16384;
    public static final int PROGRESS_BAR_HIDDEN = 32768;

    public static final int CONTENT_TITLE_HIDDEN = 131072;
    public static final int CONTENT_TITLE_SHOWN = 262144;

    private static final String ON = "on";
    private static final String OFF = "off";

    /** What tapping an item does. */
    public enum OnClick {
        DETAILS, PLAY;

        /** "play" plays the item; anything else opens its details. */
        public static OnClick getAction(String onClick) {
            // The constant is the receiver of equals, so a null setting gives DETAILS instead of
            // throwing.
            return "play".equals(onClick) ? PLAY : DETAILS;
        }
    }

    public final int stripeType;
    public final int metadataVisibility;
    public final int progressBarVisibility;
    public final int itemStyle;
    public final int posterScaling;
    public final int contentTitleVisibility;
    public final boolean wrap;
    public final boolean autoAdvance;
    /** Seconds between superhero pages when autoAdvance is on. */
    public final int rotationFrequency;
    public final Set<String> imageTagsMandatory;
    public final Set<String> imageTagsOptional;
    /** A METADATA_EXPANDED_* value overriding metadataVisibility, or 0 for none. */
    public final int showExpandedMetadataFlag;
    public final OnClick onClick;

    public StripeStyle(int stripeType, int metadataVisibility, int progressBarVisibility, int itemStyle, int posterScaling,
                       int contentTitleVisibility, boolean wrap, boolean autoAdvance, int rotationFrequency,
                       Set<String> imageTagsMandatory, Set<String> imageTagsOptional, int showExpandedMetadataFlag, OnClick onClick) {
        this.stripeType = stripeType;
        this.metadataVisibility = metadataVisibility;
        this.progressBarVisibility = progressBarVisibility;
        this.itemStyle = itemStyle;
        this.posterScaling = posterScaling;
        this.contentTitleVisibility = contentTitleVisibility;
        this.wrap = wrap;
        this.autoAdvance = autoAdvance;
        this.rotationFrequency = rotationFrequency;
        this.imageTagsMandatory = imageTagsMandatory;
        this.imageTagsOptional = imageTagsOptional;
        this.showExpandedMetadataFlag = showExpandedMetadataFlag;
        this.onClick = onClick;
    }

    /** "regular", "superhero" or "pageAd"; anything else is STRIPE_TYPE_UNSUPPORTED. */
    public static int getStripeType(String styleType) {
        // Unlike the equals-based parsers here, a null styleType throws, since a string switch
        // cannot take null.
        switch (styleType) {
            case "regular":
                return STRIPE_TYPE_REGULAR;
            case "superhero":
                return STRIPE_TYPE_SUPERHERO;
            case "pageAd":
                return STRIPE_TYPE_PAGE_AD;
            default:
                return STRIPE_TYPE_UNSUPPORTED;
        }
    }

    /** Page ads need the session to support them (Stripe.isPageAdSupported). */
    public static boolean isStripeStyleSupported(int stripeType, ItvSession session) {
        // Example: "regular" and "superhero" are always shown, "pageAd" depends on the session,
        // and an unknown style is never shown.
        return stripeType != STRIPE_TYPE_UNSUPPORTED && (!isPageAd(stripeType) || Stripe.isPageAdSupported(session));
    }

    public static boolean isSuperhero(int stripeType) {
        return stripeType == STRIPE_TYPE_SUPERHERO;
    }

    public static boolean isPageAd(int stripeType) {
        return stripeType == STRIPE_TYPE_PAGE_AD;
    }

    /** "vertical" or else horizontal. */
    public static int getItemStyle(String orientation) {
        // Any other value, null included, is horizontal.
        return "vertical".equals(orientation) ? ITEM_STYLE_VERTICAL : ITEM_STYLE_HORIZONTAL;
    }

    /** "small", "large" or else medium. */
    public static int getPosterScaling(String posterScaling) {
        // A null posterScaling throws here, unlike getItemStyle.
        switch (posterScaling) {
            case "small":
                return POSTER_SCALING_SMALL;
            case "large":
                return POSTER_SCALING_LARGE;
            default:
                return POSTER_SCALING_MEDIUM;
        }
    }

    /** Shown unless "off". */
    public static int getMetadataVisibility(String contentInfo) {
        // Only an exact "off" hides the metadata; null and "OFF" show it.
        return OFF.equals(contentInfo) ? METADATA_HIDDEN : METADATA_SHOWN;
    }

    /** Hidden unless "on". */
    public static int getProgressBarVisibility(String progressBar) {
        return isOn(progressBar) ? PROGRESS_BAR_SHOWN : PROGRESS_BAR_HIDDEN;
    }

    /** Shown unless "off". */
    public static int getContentTitleVisibility(String contentTitle) {
        return OFF.equals(contentTitle) ? CONTENT_TITLE_HIDDEN : CONTENT_TITLE_SHOWN;
    }

    public static boolean isOn(String value) {
        // Case-sensitive, and null-safe because the constant is the receiver.
        return ON.equals(value);
    }

    /** The expanded metadata of this kind of device when shown, else 0. */
    public static int getShowExpandedMetadataFlag(boolean showExpandedMetadata) {
        if (!showExpandedMetadata) {
            return 0;
        }
        // The device is checked on every call, so the flag matches the device the style is parsed
        // on.
        return LayoutUtils.isMobile() ? METADATA_EXPANDED_MOBILE : METADATA_EXPANDED_TABLET;
    }
}
