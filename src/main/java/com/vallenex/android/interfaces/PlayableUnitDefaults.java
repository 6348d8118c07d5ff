/*
 * Gives code that cannot use default methods the same playability test: a unit is playable exactly
 * when a default resource exists.
 */
package com.vallenex.android.interfaces;

public final class PlayableUnitDefaults {
    /**
     * Static form of PlayableUnit.isTechnicallyPlayable. Keep both bodies identical.
     */
    public static boolean isTechnicallyPlayable(PlayableUnit _this) {
        return _this.getDefaultPlayableResource() != null;
    }
}
