/*
 * Adds playback data to a content object. A PlayableUnit, read from the same JSON or from a
 * Parcel, holds padding, duration, resources, position and watched state, and most getters forward
 * to it. setPlayableUnit also links the unit back to this object, which is why both constructors
 * go through it. The Parcel layout extends the parent's: common info, then restriction, then the
 * playable unit. Two derived values, technical playability and duration with pads, are computed
 * through PlayableDefaults from this object rather than read from the unit.
 */
package com.vallenex.android;

import android.os.Parcel;

import com.vallenex.android.interfaces.Playable;
import com.vallenex.android.interfaces.PlayableDefaults;
import com.vallenex.android.interfaces.PlayableResource;
import com.vallenex.android.interfaces.PlayableUnit;
import com.vallenex.android.interfaces.impl.PlayableImpl;
import com.vallenex.android.utils.SharedUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/** A content object that plays: its PlayableUnit (a PlayableImpl) reads the same JSON. */
public abstract class ItvPlayableObject extends ItvCommonObject implements Playable {
    private PlayableUnit playable;

    protected ItvPlayableObject(JSONObject json) {
        super(json);
        // Goes through setPlayableUnit rather than assigning the field, so the unit gets its link
        // back to this object.
        setPlayableUnit(new PlayableImpl(json));
    }

    protected ItvPlayableObject(Parcel in) {
        super(in);
        // By this point super(in) has already read the two parent parcelables, which matches the
        // write order in writeToParcel.
        setPlayableUnit(in.readParcelable(ItvPlayableObject.class.getClassLoader()));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Appended after the parent's data; the reading constructor expects it in this last
        // position.
        dest.writeParcelable(playable, flags);
    }

    /** A deep copy, made through this object's parcel. */
    @Override
    public Playable clone() {
        return SharedUtils.deepClone(this);
    }

    @Override
    public PlayableUnit getPlayableUnit() {
        return playable;
    }

    @Override
    public void setPlayableUnit(PlayableUnit unit) {
        playable = unit;
        // The back-link step; a null unit makes this throw NullPointerException.
        unit.setPlayable(this);
    }

    /**
     * Overrides the common-info answer and instead asks PlayableDefaults, which is given this
     * whole object.
     */
    public boolean isTechnicallyPlayable() { return PlayableDefaults.isTechnicallyPlayable(this); }
    public int getPadin() { return playable.getPadin(); }
    public int getPadout() { return playable.getPadout(); }
    public int getDuration() { return playable.getDuration(); }
    /**
     * Derived from this object by PlayableDefaults rather than read from the unit.
     */
    public int getDurationWithPads() { return PlayableDefaults.getDurationWithPads(this); }
    public ArrayList<PlayableResource> getMultiplePlayableResources() { return playable.getMultiplePlayableResources(); }
    public PlayableResource getDefaultPlayableResource() { return playable.getDefaultPlayableResource(); }
    public PlayableResource getPlayableResource(PlayableResource.Protocol protocol, int encryption) {
        return playable.getPlayableResource(protocol, encryption);
    }
    public String getAnalyticsObjectId() { return playable.getAnalyticsObjectId(); }
    public boolean isPlayableDirectly() { return playable.isPlayableDirectly(); }
    public boolean isBookmarkSupported() { return playable.isBookmarkSupported(); }
    public int getPosition() { return playable.getPosition(); }
    public void setPosition(int position) { playable.setPosition(position); }
    public boolean isWatched() { return playable.isWatched(); }
    public void setIsWatched(boolean isWatched) { playable.setIsWatched(isWatched); }
    public int getEndCreditsDuration() { return playable.getEndCreditsDuration(); }
    public boolean isTrickplayAllowed() { return playable.isTrickplayAllowed(); }
    public boolean isPlaybackDenied(DeniedPlatform platform) { return playable.isPlaybackDenied(platform); }
    public String getPlayableId() { return playable.getPlayableId(); }
    /**
     * Sets the unit's back-link. Passing another Playable points the unit at it, while this object
     * still forwards its getters to the unit.
     */
    public void setPlayable(Playable playable) { this.playable.setPlayable(playable); }
}
