/*
 * Describes a stripe's button and where the stripe leads. Its parsers turn the configured strings
 * into a visibility, a TARGET_* code and the id that the target needs. Page targets are checked
 * against the session, so an unsupported page leads home instead. StripeItem reuses the same
 * parsing for its own targets.
 */
package com.vallenex.android.backoffice.configurables;

import androidx.collection.ArrayMap;

import com.vallenex.android.ItvSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stripe's "show all" button and where it (or the stripe) leads.
 */
public class StripeButton {

    /**
     * Returned for any unknown target string; such targets carry no object id.
     */
    public static final int TARGET_NONE = -1;
    /** The stripe's own category; no object id. */
    public static final int TARGET_CATEGORY = 1;
    /** A page of the app, one of Stripe.NAVIGATE_TO_*. */
    public static final int TARGET_PAGE = 2;
    /** An outside address. */
    public static final int TARGET_URL = 3;

    public enum Visibility {
        HIDDEN,
        /** Shown when the stripe has more items than it shows. */
        CONDITIONAL;

        /** CONDITIONAL for "on", else HIDDEN. */
        public static Visibility getVisibility(String showAll) {
            // Only an exact lowercase "on" shows the button; null and "ON" hide it.
            return StripeStyle.isOn(showAll) ? CONDITIONAL : HIDDEN;
        }
    }

    public final Visibility visibility;
    public final ArrayMap<String, String> titles;
    public final int navigationTarget;
    public final String targetObjectId;

    public StripeButton(Visibility visibility, ArrayMap<String, String> titles, int navigationTarget, String targetObjectId) {
        this.visibility = visibility;
        this.titles = titles;
        this.navigationTarget = navigationTarget;
        this.targetObjectId = targetObjectId;
    }

    /** "category", "page" or "url"; anything else is TARGET_NONE. */
    public static int getTargetType(String stripeTarget) {
        // A null target throws NullPointerException, since a string switch cannot take null.
        switch (stripeTarget) {
            case "category":
                return TARGET_CATEGORY;
            case "page":
                return TARGET_PAGE;
            case "url":
                return TARGET_URL;
            default:
                return TARGET_NONE;
        }
    }

    /**
     * targetUri for pages and addresses, else null. A page whose content the session does not
     * have leads home instead.
     */
    public static String getTargetObjectId(JSONObject json, int targetType, ItvSession session) throws JSONException {
        if (targetType == TARGET_URL) {
            // Addresses are returned without any check; a missing targetUri throws.
            return json.getString("targetUri");
        }
        if (targetType != TARGET_PAGE) {
            return null;
        }
        String page = json.getString("targetUri");
        Stripe.ContentType content;
        // Only the four known pages are checked against the session; any other page name passes
        // through unchanged.
        switch (page) {
            case Stripe.NAVIGATE_TO_VOD:
                content = Stripe.ContentType.VOD;
                break;
            case Stripe.NAVIGATE_TO_LIVETV:
                content = Stripe.ContentType.LIVE_TV;
                break;
            case Stripe.NAVIGATE_TO_RECORDINGS:
                content = Stripe.ContentType.RECORDINGS;
                break;
            case Stripe.NAVIGATE_TO_SETTINGS:
                content = Stripe.ContentType.SETTINGS;
                break;
            default:
                return page;
        }
        // Example: a page target for recordings on a session without recording support yields
        // NAVIGATE_TO_HOME.
        return content.isSupported(session) ? page : Stripe.NAVIGATE_TO_HOME;
    }
}
