package com.vallenex.android.interfaces;

public final /* synthetic */ class PlayableUnit$_CC {
    /**
     * Static form of PlayableUnit.isTechnicallyPlayable. Keep both bodies identical.
     */
    public static boolean $default$isTechnicallyPlayable(PlayableUnit _this) {
        return _this.getDefaultPlayableResource() != null;
    }
}
