package com.vallenex.android.interfaces;

import com.vallenex.android.ItvCommonObject;
import com.vallenex.android.constants.ExternalSourceType;
import com.vallenex.android.constants.ImageUsage;

import java.util.List;

/**
 * Static forms of the CommonInfo defaults. Each takes the receiver as _this and forwards to
 * _this.getCommonInfoUnit(). A null unit throws NullPointerException on the first call.
 */
public final class CommonInfo$_CC {
    public static String $default$getUri(CommonInfo _this) {
        return _this.getCommonInfoUnit().getUri();
    }

    public static String $default$getThumbnail(CommonInfo _this) {
        return _this.getCommonInfoUnit().getThumbnail();
    }

    /**
     * Whatever the unit returns is passed back unchanged, including null when no image matches the
     * usage.
     */
    public static ItvCommonObject.Image $default$getImage(CommonInfo _this, ImageUsage imageUsage) {
        return _this.getCommonInfoUnit().getImage(imageUsage);
    }

    public static String $default$getTitle(CommonInfo _this) {
        return _this.getCommonInfoUnit().getTitle();
    }

    public static String $default$getContentId(CommonInfo _this) {
        return _this.getCommonInfoUnit().getContentId();
    }

    public static ImageUsage $default$getDefaultImageUsage(CommonInfo _this) {
        return _this.getCommonInfoUnit().getDefaultImageUsage();
    }

    public static String $default$getDescription(CommonInfo _this) {
        return _this.getCommonInfoUnit().getDescription();
    }

    public static String $default$getChildren(CommonInfo _this) {
        return _this.getCommonInfoUnit().getChildren();
    }

    public static String $default$getAnalyticsSubObjectId(CommonInfo _this) {
        return _this.getCommonInfoUnit().getAnalyticsSubObjectId();
    }

    /**
     * The unit's own default is BACKOFFICE unless its class overrides it.
     */
    public static ExternalSourceType $default$getExternalSourceType(CommonInfo _this) {
        return _this.getCommonInfoUnit().getExternalSourceType();
    }

    /**
     * Playable overrides this, so playable objects use the PlayableUnit rule instead of the
     * unit's.
     */
    public static boolean $default$isTechnicallyPlayable(CommonInfo _this) {
        return _this.getCommonInfoUnit().isTechnicallyPlayable();
    }

    public static void $default$setUri(CommonInfo _this, String str) {
        _this.getCommonInfoUnit().setUri(str);
    }

    public static void $default$setTitle(CommonInfo _this, String str) {
        _this.getCommonInfoUnit().setTitle(str);
    }

    /**
     * The list goes to the unit as given, with no copy made here.
     */
    public static void $default$setImages(CommonInfo _this, List list) {
        _this.getCommonInfoUnit().setImages(list);
    }

    public static List $default$getImages(CommonInfo _this) {
        return _this.getCommonInfoUnit().getImages();
    }
}
