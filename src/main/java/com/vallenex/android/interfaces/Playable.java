/*
 * Combines CommonInfo and PlayableUnit; the override resolves their shared isTechnicallyPlayable
 * by using PlayableUnit's default.
 */
package com.vallenex.android.interfaces;

public interface Playable extends CommonInfo, PlayableUnit {

    PlayableUnit getPlayableUnit();

    void setPlayableUnit(PlayableUnit playableUnit);

    @Override
    default boolean isTechnicallyPlayable() {
        return PlayableUnit.super.isTechnicallyPlayable();
    }

}
