/*
 * Defines a TV channel that is both a Playable and a TvChannelUnit. Every TvChannelUnit getter
 * here delegates to the unit returned by getTvChannelUnit, so these defaults throw
 * NullPointerException while that returns null. toJSON builds a nested object from the channel
 * fields, rules, images and each resource's own toJSON. getChannel resolves the channel from
 * either a channel or a program.
 */
package com.vallenex.android.interfaces;

import com.vallenex.android.ItvCommonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface TvChannel extends Playable, TvChannelUnit {
    TvChannelUnit getTvChannelUnit();

    void setTvChannelUnit(TvChannelUnit unit);


    /**
     * Delegates to {@link TvChannelUnit#getChannelId()}
     */
    default int getChannelId() {
        return getTvChannelUnit().getChannelId();
    }

    /**
     * Delegates to {@link TvChannelUnit#getCallSign()}
     */
    default String getCallSign() {
        return getTvChannelUnit().getCallSign();
    }

    /**
     * Delegates to {@link TvChannelUnit#getChannelNumber()}
     */
    default String getChannelNumber() {
        return getTvChannelUnit().getChannelNumber();
    }

    /**
     * Delegates to {@link TvChannelUnit#getChannelIntNumber()}
     */
    default int getChannelIntNumber() {
        return getTvChannelUnit().getChannelIntNumber();
    }

    /**
     * Delegates to {@link TvChannelUnit#isCatchupEnabled()}
     */
    default boolean isCatchupEnabled() {
        return getTvChannelUnit().isCatchupEnabled();
    }

    /**
     * Delegates to {@link TvChannelUnit#isNDVREnabled()}
     */
    default boolean isNDVREnabled() {
        return getTvChannelUnit().isNDVREnabled();
    }

    /**
     * Delegates to {@link TvChannelUnit#getChannelType()}
     */
    default ChannelType getChannelType() {
        return getTvChannelUnit().getChannelType();
    }

    /**
     * Serializes the channel with its rules, images and playback resources.
     */
    default JSONObject toJSON() throws JSONException {
        JSONObject channel = new JSONObject();
        // Stored as a boolean that is true only when getAdult returns exactly 1. For example, 2
        // gives false.
        channel.put("adult", getAdult() == 1);
        channel.put("callSign", getCallSign());
        // name() throws NullPointerException here, and for contentType below, if the enum value is
        // null.
        channel.put("channelType", getChannelType().name());
        channel.put("children", getChildren());
        channel.put("contentId", getContentId());
        channel.put("contentType", getType().name());
        // A missing default resource gives "encrypted": false rather than an error.
        channel.put("encrypted", getDefaultPlayableResource() != null && getDefaultPlayableResource().isEncrypted());
        channel.put("number", getChannelNumber());
        channel.put("parentalLevel", getRatingData());
        channel.put("title", getTitle());
        channel.put("uri", getUri());

        JSONObject channelRules = new JSONObject();
        channelRules.put("catchupTv", isCatchupEnabled());
        channelRules.put("networkRecordable", isNDVREnabled());
        channel.put("channelRules", channelRules);

        // The result is shaped {"images":{"image":[...]}}. An empty image list still writes an
        // empty array instead of leaving the key out.
        JSONObject images = new JSONObject();
        JSONArray imagesArray = new JSONArray();
        images.put("image", imagesArray);
        for (ItvCommonObject.Image imageObj : getImages()) {
            imagesArray.put(imageObj.toJSON());
        }
        channel.put("images", images);

        // Same wrapper shape, {"playbackResources":{"resource":[...]}}, with each element from
        // PlayableResource.toJSON. That call can throw JSONException or NullPointerException for a
        // resource with a null protocol.
        JSONObject playbackResources = new JSONObject();
        JSONArray playbackResourcesArray = new JSONArray();
        for (PlayableResource playableResource : getMultiplePlayableResources()) {
            playbackResourcesArray.put(playableResource.toJSON());
        }
        playbackResources.put("resource", playbackResourcesArray);
        channel.put("playbackResources", playbackResources);
        return channel;
    }

    /**
     * Returns the channel itself, or the channel of a program.
     */
    public static TvChannel getChannel(CommonInfo content) {
        // Null content or any other type returns null. The TvChannel check runs first, so an
        // object that is both a channel and a program is returned as itself.
        TvChannel result = null;

        if (content instanceof TvChannel) {
            result = (TvChannel) content;

        } else if (content instanceof TvProgram) {
            TvProgram program = (TvProgram) content;
            // May still be null if the program has no channel set.
            result = program.getChannel();
        }

        return result;
    }
}
