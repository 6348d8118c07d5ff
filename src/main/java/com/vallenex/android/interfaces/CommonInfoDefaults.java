/*
 * Lets CommonInfo implementers keep every common field, such as uri, title, images, ids, source
 * and playability, in a shared CommonInfoUnit instead of their own fields; _this only needs to
 * supply getCommonInfoUnit. Getters and setters read and write that same unit, so a value set
 * through one object is seen by anything else holding the unit. The unit is fetched again on every
 * call, so replacing the unit takes effect at once and no stale reference is kept here.
 */
package com.vallenex.android.interfaces;

import com.vallenex.android.ItvCommonObject;
import com.vallenex.android.constants.ExternalSourceType;
import com.vallenex.android.constants.ImageUsage;

import java.util.List;

/**
 * Static forms of the CommonInfo defaults. Each takes the receiver as _this and forwards to
 * _this.getCommonInfoUnit(). A null unit throws NullPointerException on the first call.
 */
public final class CommonInfoDefaults {
    public static String getUri(CommonInfo _this) {
        // Returns whatever the unit holds, so after setUri it reads back the new value.
        return _this.getCommonInfoUnit().getUri();
    }

    public static String getThumbnail(CommonInfo _this) {
        return _this.getCommonInfoUnit().getThumbnail();
    }

    /**
     * Whatever the unit returns is passed back unchanged, including null when no image matches the
     * usage.
     */
    public static ItvCommonObject.Image getImage(CommonInfo _this, ImageUsage imageUsage) {
        return _this.getCommonInfoUnit().getImage(imageUsage);
    }

    public static String getTitle(CommonInfo _this) {
        return _this.getCommonInfoUnit().getTitle();
    }

    public static String getContentId(CommonInfo _this) {
        return _this.getCommonInfoUnit().getContentId();
    }

    public static ImageUsage getDefaultImageUsage(CommonInfo _this) {
        return _this.getCommonInfoUnit().getDefaultImageUsage();
    }

    public static String getDescription(CommonInfo _this) {
        return _this.getCommonInfoUnit().getDescription();
    }

    public static String getChildren(CommonInfo _this) {
        // Children come back as a String, exactly as the unit stores them.
        return _this.getCommonInfoUnit().getChildren();
    }

    public static String getAnalyticsSubObjectId(CommonInfo _this) {
        // The unit's own id is used; an implementer that overrides this method can add a fallback,
        // as ItvSmartHighlightObject does with its stored sub-object id.
        return _this.getCommonInfoUnit().getAnalyticsSubObjectId();
    }

    /**
     * The unit's own default is BACKOFFICE unless its class overrides it.
     */
    public static ExternalSourceType getExternalSourceType(CommonInfo _this) {
        return _this.getCommonInfoUnit().getExternalSourceType();
    }

    /**
     * Playable overrides this, so playable objects use the PlayableUnit rule instead of the
     * unit's.
     */
    public static boolean isTechnicallyPlayable(CommonInfo _this) {
        return _this.getCommonInfoUnit().isTechnicallyPlayable();
    }

    public static void setUri(CommonInfo _this, String uri) {
        _this.getCommonInfoUnit().setUri(uri);
    }

    public static void setTitle(CommonInfo _this, String title) {
        // The title is written to the unit, which getTitle reads on its next call.
        _this.getCommonInfoUnit().setTitle(title);
    }

    /**
     * The list goes to the unit as given, with no copy made here.
     */
    public static void setImages(CommonInfo _this, List images) {
        _this.getCommonInfoUnit().setImages(images);
    }

    public static List getImages(CommonInfo _this) {
        // Raw List, matching setImages, and passed back without a copy.
        return _this.getCommonInfoUnit().getImages();
    }
}
