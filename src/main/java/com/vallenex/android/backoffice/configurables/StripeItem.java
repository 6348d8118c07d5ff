/*
 * Parses one configured item of a mixed stripe. It returns null when the item's content is
 * unsupported or when the item lacks the image the stripe's style needs, and otherwise resolves
 * the item's target with StripeButton's parsers.
 */
package com.vallenex.android.backoffice.configurables;

import androidx.collection.ArrayMap;

import com.vallenex.android.ItvSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One item of a mixed stripe: a titled image that leads somewhere, as the backoffice configures
 * it: {"contentType", "titles", "images": {"superhero"|"vertical"|"horizontal": image id},
 * "target", "targetUri"}.
 */
public class StripeItem {
    public final Stripe.ContentType contentType;
    public final ArrayMap<String, String> titles;
    public final String imageId;
    public final int navigationTarget;
    public final String targetObjectId;

    private StripeItem(Stripe.ContentType contentType, ArrayMap<String, String> titles, String imageId, int navigationTarget, String targetObjectId) {
        this.contentType = contentType;
        this.titles = titles;
        this.imageId = imageId;
        this.navigationTarget = navigationTarget;
        this.targetObjectId = targetObjectId;
    }

    /**
     * Null when the session does not support the item's content, or when the item has no image
     * for the stripe's style (superhero, else its item style).
     */
    public static StripeItem parse(ItvSession session, JSONObject json, int stripeType, int itemStyle) throws JSONException {
        // A missing contentType key throws JSONException.
        Stripe.ContentType contentType = Stripe.ContentType.getContentType(json.getString("contentType"));
        if (!contentType.isSupported(session)) {
            return null;
        }
        // Superhero stripes take the superhero image whatever the item style. Otherwise vertical
        // items take "vertical" and all others take "horizontal".
        String imageKey = StripeStyle.isSuperhero(stripeType) ? "superhero"
                : itemStyle == StripeStyle.ITEM_STYLE_VERTICAL ? "vertical" : "horizontal";
        // optString gives "" for a missing image key, which the empty check catches; a missing
        // images object throws.
        String imageId = json.getJSONObject("images").optString(imageKey);
        if (imageId.isEmpty()) {
            return null;
        }
        // A missing target throws. An unknown target gives TARGET_NONE and a null object id.
        int target = StripeButton.getTargetType(json.getString("target"));
        return new StripeItem(contentType, ConfigurationManager.getStringsForLocales(json.optJSONArray("titles")), imageId,
                target, StripeButton.getTargetObjectId(json, target, session));
    }
}
