/*
 * Playback view of a content item. The constructor turns playbackResources.resource into
 * PlayableResourceImpl objects once, and every resource query then scans that list, not the JSON.
 * getPlayableResource picks by protocol and encryption; getDefaultPlayableResource tries HLS and
 * then APP through it, and the pads, isPlayableDirectly and duration helpers build on that choice.
 * In a parcel the list travels beside the JSON text, so header and protocol data added to
 * resources survive. The holding Playable is not parcelled and must be set again with setPlayable.
 */
package com.vallenex.android.interfaces.impl;

import android.os.Parcel;

import com.vallenex.android.interfaces.Playable;
import com.vallenex.android.interfaces.PlayableResource;
import com.vallenex.android.interfaces.PlayableUnit;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** PlayableUnit over the JSON; resources as TvChannel.toJSON writes them, duration in seconds. */
public class PlayableImpl extends JsonUnit implements PlayableUnit {
    /** Platform flags that PlayableResource.checkEncryption reads. */
    public static boolean SUPPORT_ENCRYPTED_HLS_PLAYER_NATIVE = false;
    public static boolean SUPPORT_ENCRYPTED_MULTICAST = false;

    public static final Creator<PlayableImpl> CREATOR = creator(PlayableImpl::new, PlayableImpl[]::new);

    private final ArrayList<PlayableResource> resources = new ArrayList<>();
    private Playable playable;

    public PlayableImpl(JSONObject json) {
        super(json);
        // A missing holder or array leaves the list empty; later edits to the resources in the
        // JSON do not reach this list.
        JSONObject holder = json.optJSONObject("playbackResources");
        JSONArray array = holder == null ? null : holder.optJSONArray("resource");
        for (int i = 0; array != null && i < array.length(); i++) {
            resources.add(new PlayableResourceImpl(array.optJSONObject(i)));
        }
    }

    private PlayableImpl(Parcel in) {
        super(in);
        // Read after the JSON text, in the order writeToParcel writes them.
        in.readParcelableList(resources, PlayableResourceImpl.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelableList(resources, flags);
    }

    /** An HLS resource this device may play (encrypted preferred), else an APP one. */
    @Override
    public PlayableResource getDefaultPlayableResource() {
        PlayableResource hls = getPlayableResource(PlayableResource.Protocol.HLS, PREFER_ENCRYPTED);
        return hls != null ? hls : getPlayableResource(PlayableResource.Protocol.APP, PREFER_ENCRYPTED);
    }

    /** The first resource of the protocol that passes checkEncryption and the @Encryption choice. */
    @Override
    public PlayableResource getPlayableResource(PlayableResource.Protocol protocol, @Encryption int encryption) {
        PlayableResource clear = null;
        for (PlayableResource resource : resources) {
            // Skips other protocols and any resource that checkEncryption rejects for this device.
            if (resource.getPlayableProtocol() != protocol || !PlayableResource.checkEncryption(resource)) {
                continue;
            }
            // Example: for [clear A, encrypted B], PREFER_ENCRYPTED and ENCRYPTED give B and CLEAR
            // gives A; the first encrypted match returns at once.
            if (resource.isEncrypted() && encryption != CLEAR) {
                return resource;
            }
            if (!resource.isEncrypted() && clear == null) {
                clear = resource;
            }
        }
        // Only the first clear match is kept, and ENCRYPTED never falls back to it.
        return encryption == ENCRYPTED ? null : clear;
    }

    @Override
    public boolean isPlaybackDenied(DeniedPlatform platform) {
        JSONArray denied = json.optJSONArray("deniedPlatforms");
        for (int i = 0; denied != null && i < denied.length(); i++) {
            // Matches the enum name exactly, case included; a missing list denies nothing.
            if (platform.name().equals(denied.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /** The default resource's pads. */
    public int getPadin() { PlayableResource r = getDefaultPlayableResource(); return r == null ? 0 : r.getPadin(); }
    public int getPadout() { PlayableResource r = getDefaultPlayableResource(); return r == null ? 0 : r.getPadout(); }

    public int getDuration() { return json.optInt("duration", -1); }
    /**
     * Example: a duration of 3600 with pads of 60 and 120 gives 3780; a missing duration counts as
     * -1.
     */
    public int getDurationWithPads() { return getDuration() + getPadin() + getPadout(); }
    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<PlayableResource> getMultiplePlayableResources() { return resources; }
    public String getAnalyticsObjectId() { return json.optString("analyticsObjectId", null); }
    public boolean isPlayableDirectly() { return getDefaultPlayableResource() != null; }
    /**
     * False for a missing duration (-1) or for 0.
     */
    public boolean isBookmarkSupported() { return getDuration() > 0; }
    public int getPosition() { return json.optInt("position"); }
    public void setPosition(int position) { put("position", position); }
    public boolean isWatched() { return json.optBoolean("watched"); }
    public void setIsWatched(boolean isWatched) { put("watched", isWatched); }
    public int getEndCreditsDuration() { return json.optInt("endCredits"); }
    /**
     * Defaults to true when the key is missing.
     */
    public boolean isTrickplayAllowed() { return json.optBoolean("trickplayAllowed", true); }
    /**
     * Falls back to contentId, then to null.
     */
    public String getPlayableId() { return json.optString("playableId", json.optString("contentId", null)); }
    /** Clones the Playable holding this unit. */
    public Playable clone() { return playable.clone(); }
    public void setPlayable(Playable playable) { this.playable = playable; }
}
