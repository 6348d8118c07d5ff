/*
 * Keeps Playable's behaviour in a shared PlayableUnit: position, watched state, resource
 * selection, durations and pads are all read from or written to that unit. Setters and getters
 * pair on the same unit, so setPosition followed by getPosition reads back the stored value.
 * isTechnicallyPlayable and getDurationWithPads route through the Playable itself, so an
 * implementer that overrides getDuration or the pad getters has those overrides counted.
 */
package com.vallenex.android.interfaces;

import java.util.ArrayList;

/**
 * Static forms of the Playable defaults. Apart from the two noted below, each forwards to
 * _this.getPlayableUnit(), and a null unit throws NullPointerException.
 */
public final class PlayableDefaults {
    /**
     * Passes this object itself, not its PlayableUnit, so the PlayableUnit rule sees this object's
     * own overrides.
     */
    public static boolean isTechnicallyPlayable(Playable _this) {
        // The PlayableUnit rule receives the full Playable, so it can call any of the Playable's
        // methods, not only the unit's.
        return PlayableUnitDefaults.isTechnicallyPlayable(_this);
    }

    public static void setPosition(Playable _this, int position) {
        // The position is stored on the unit, and getPosition reads it back from there.
        _this.getPlayableUnit().setPosition(position);
    }

    public static int getPosition(Playable _this) {
        return _this.getPlayableUnit().getPosition();
    }

    public static String getPlayableId(Playable _this) {
        return _this.getPlayableUnit().getPlayableId();
    }

    public static void setPlayable(Playable _this, Playable playable) {
        // The given Playable is handed to the unit, which decides what to keep from it.
        _this.getPlayableUnit().setPlayable(playable);
    }

    public static boolean isTrickplayAllowed(Playable _this) {
        return _this.getPlayableUnit().isTrickplayAllowed();
    }

    public static boolean isPlaybackDenied(Playable _this, PlayableUnit.DeniedPlatform deniedPlatform) {
        return _this.getPlayableUnit().isPlaybackDenied(deniedPlatform);
    }

    public static String getAnalyticsObjectId(Playable _this) {
        return _this.getPlayableUnit().getAnalyticsObjectId();
    }

    public static boolean isBookmarkSupported(Playable _this) {
        return _this.getPlayableUnit().isBookmarkSupported();
    }

    public static boolean isPlayableDirectly(Playable _this) {
        return _this.getPlayableUnit().isPlayableDirectly();
    }

    public static PlayableResource getDefaultPlayableResource(Playable _this) {
        // The unit chooses the default resource; nothing here filters by protocol or encryption.
        return _this.getPlayableUnit().getDefaultPlayableResource();
    }

    /**
     * Protocol and encryption are passed to the unit unchanged.
     */
    public static PlayableResource getPlayableResource(Playable _this, PlayableResource.Protocol protocol, int encryption) {
        return _this.getPlayableUnit().getPlayableResource(protocol, encryption);
    }

    public static ArrayList getMultiplePlayableResources(Playable _this) {
        // Raw ArrayList, returned by the unit without a copy; ItvSmartHighlightObject iterates it
        // to find an encrypted resource.
        return _this.getPlayableUnit().getMultiplePlayableResources();
    }

    public static boolean isWatched(Playable _this) {
        return _this.getPlayableUnit().isWatched();
    }

    public static void setIsWatched(Playable _this, boolean isWatched) {
        // Stored on the unit, so isWatched reflects it on the next call.
        _this.getPlayableUnit().setIsWatched(isWatched);
    }

    public static int getEndCreditsDuration(Playable _this) {
        return _this.getPlayableUnit().getEndCreditsDuration();
    }

    public static int getDuration(Playable _this) {
        // Plain unit duration, without pads; getDurationWithPads adds them.
        return _this.getPlayableUnit().getDuration();
    }

    public static int getPadin(Playable _this) {
        return _this.getPlayableUnit().getPadin();
    }

    public static int getPadout(Playable _this) {
        return _this.getPlayableUnit().getPadout();
    }

    /**
     * Calls the three getters on _this rather than on the unit, so overrides in the implementing
     * class count. For example, 3600 + 120 + 300 = 4020.
     */
    public static int getDurationWithPads(Playable _this) {
        // No clamping is applied, so a negative pad lowers the total: 3600 + (-60) + 0 = 3540.
        return _this.getDuration() + _this.getPadin() + _this.getPadout();
    }
}
