package com.vallenex.android.interfaces;

import java.util.ArrayList;

/**
 * Static forms of the Playable defaults. Apart from the two noted below, each forwards to
 * _this.getPlayableUnit(), and a null unit throws NullPointerException.
 */
public final class Playable$_CC {
    /**
     * Passes this object itself, not its PlayableUnit, so the PlayableUnit rule sees this object's
     * own overrides.
     */
    public static boolean $default$isTechnicallyPlayable(Playable _this) {
        return PlayableUnit$_CC.$default$isTechnicallyPlayable(_this);
    }

    public static void $default$setPosition(Playable _this, int i) {
        _this.getPlayableUnit().setPosition(i);
    }

    public static int $default$getPosition(Playable _this) {
        return _this.getPlayableUnit().getPosition();
    }

    public static String $default$getPlayableId(Playable _this) {
        return _this.getPlayableUnit().getPlayableId();
    }

    public static void $default$setPlayable(Playable _this, Playable playable) {
        _this.getPlayableUnit().setPlayable(playable);
    }

    public static boolean $default$isTrickplayAllowed(Playable _this) {
        return _this.getPlayableUnit().isTrickplayAllowed();
    }

    public static boolean $default$isPlaybackDenied(Playable _this, PlayableUnit.DeniedPlatform deniedPlatform) {
        return _this.getPlayableUnit().isPlaybackDenied(deniedPlatform);
    }

    public static String $default$getAnalyticsObjectId(Playable _this) {
        return _this.getPlayableUnit().getAnalyticsObjectId();
    }

    public static boolean $default$isBookmarkSupported(Playable _this) {
        return _this.getPlayableUnit().isBookmarkSupported();
    }

    public static boolean $default$isPlayableDirectly(Playable _this) {
        return _this.getPlayableUnit().isPlayableDirectly();
    }

    public static PlayableResource $default$getDefaultPlayableResource(Playable _this) {
        return _this.getPlayableUnit().getDefaultPlayableResource();
    }

    /**
     * Protocol and the int are passed to the unit unchanged.
     */
    public static PlayableResource $default$getPlayableResource(Playable _this, PlayableResource.Protocol protocol, int i) {
        return _this.getPlayableUnit().getPlayableResource(protocol, i);
    }

    public static ArrayList $default$getMultiplePlayableResources(Playable _this) {
        return _this.getPlayableUnit().getMultiplePlayableResources();
    }

    public static boolean $default$isWatched(Playable _this) {
        return _this.getPlayableUnit().isWatched();
    }

    public static void $default$setIsWatched(Playable _this, boolean z) {
        _this.getPlayableUnit().setIsWatched(z);
    }

    public static int $default$getEndCreditsDuration(Playable _this) {
        return _this.getPlayableUnit().getEndCreditsDuration();
    }

    public static int $default$getDuration(Playable _this) {
        return _this.getPlayableUnit().getDuration();
    }

    public static int $default$getPadin(Playable _this) {
        return _this.getPlayableUnit().getPadin();
    }

    public static int $default$getPadout(Playable _this) {
        return _this.getPlayableUnit().getPadout();
    }

    /**
     * Calls the three getters on _this rather than on the unit, so overrides in the implementing
     * class count. For example, 3600 + 120 + 300 = 4020.
     */
    public static int $default$getDurationWithPads(Playable _this) {
        return _this.getDuration() + _this.getPadin() + _this.getPadout();
    }
}
