/*
 * Keeps an ad's fixed target and poster id, plus its stripe, on top of a parent object's title and
 * paging promise.
 */
package com.vallenex.android;

import com.vallenex.android.backoffice.configurables.Stripe;

/**
 * A page-wide advertisement: a poster that leads to targetUri.
 */
public class ItvPageAd extends ItvParentObject {
    public final String targetUri;
    public final String posterId;
    /**
     * Stays null until setStripe is called.
     */
    private Stripe stripe;

    public ItvPageAd(String targetUri, String posterId) {
        this.targetUri = targetUri;
        this.posterId = posterId;
    }

    /** The stripe that shows this ad. */
    public void setStripe(Stripe stripe) {
        this.stripe = stripe;
    }
}
