/*
 * Static mirrors of the TvChannel defaults for callers that need a plain method. The channel
 * getters forward to the TvChannelUnit, toJSON writes the channel layout that the impl classes
 * read back, fromJSON rebuilds a channel from it, and getChannel finds the channel behind any
 * content. toJSON nests three objects: channelRules (read by TvChannelImpl), images.image (read by
 * CommonInfoImpl) and playbackResources.resource (read by PlayableImpl), so renaming a key here
 * breaks those readers. Every getter dereferences getTvChannelUnit, so it must be non-null.
 */
package com.vallenex.android.interfaces;

import com.vallenex.android.ItvCommonObject;
import com.vallenex.android.ItvJSONParser;
import com.vallenex.android.constants.ItvObjectType;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static forms of the TvChannel default methods, plus fromJSON. These bodies must stay in step
 * with TvChannel.
 */
public final class TvChannelDefaults {
    /**
     * Each getter asks getTvChannelUnit afresh on every call; nothing is cached here.
     */
    public static int getChannelId(TvChannel _this) {
        return _this.getTvChannelUnit().getChannelId();
    }

    public static String getCallSign(TvChannel _this) {
        return _this.getTvChannelUnit().getCallSign();
    }

    public static String getChannelNumber(TvChannel _this) {
        return _this.getTvChannelUnit().getChannelNumber();
    }

    public static int getChannelIntNumber(TvChannel _this) {
        return _this.getTvChannelUnit().getChannelIntNumber();
    }

    public static boolean isCatchupEnabled(TvChannel _this) {
        return _this.getTvChannelUnit().isCatchupEnabled();
    }

    public static boolean isNDVREnabled(TvChannel _this) {
        return _this.getTvChannelUnit().isNDVREnabled();
    }

    public static TvChannelUnit.ChannelType getChannelType(TvChannel _this) {
        return _this.getTvChannelUnit().getChannelType();
    }

    /**
     * Must give the same output as TvChannel.toJSON. Changing keys or nesting in only one of them
     * makes the two serializations differ.
     */
    public static JSONObject toJSON(TvChannel _this) throws JSONException {
        JSONObject channel = new JSONObject();
        // Stored as a boolean: CommonInfoImpl.getAdult maps true back to 1, so any adult value
        // other than 1 is written as false.
        channel.put("adult", _this.getAdult() == 1);
        channel.put("callSign", _this.getCallSign());
        // The enum name is written, and TvChannelImpl.getChannelType reads it back with valueOf,
        // falling back to TV when the key is absent.
        channel.put("channelType", _this.getChannelType().name());
        channel.put("children", _this.getChildren());
        channel.put("contentId", _this.getContentId());
        channel.put("contentType", _this.getType().name());
        // False when there is no default resource, so a channel without a playable stream is never
        // marked encrypted.
        channel.put("encrypted", _this.getDefaultPlayableResource() != null && _this.getDefaultPlayableResource().isEncrypted());
        channel.put("number", _this.getChannelNumber());
        channel.put("parentalLevel", _this.getRatingData());
        channel.put("title", _this.getTitle());
        channel.put("uri", _this.getUri());
        // The rules sit in their own object; TvChannelImpl looks up each key there and treats a
        // missing object or key as false.
        JSONObject channelRules = new JSONObject();
        channelRules.put("catchupTv", _this.isCatchupEnabled());
        channelRules.put("networkRecordable", _this.isNDVREnabled());
        channel.put("channelRules", channelRules);
        // Images go under images.image, the path CommonInfoImpl.getImages walks; the array is
        // filled after it is put, which works because the holder keeps that same array object.
        JSONObject images = new JSONObject();
        JSONArray imagesArray = new JSONArray();
        images.put("image", imagesArray);
        for (ItvCommonObject.Image imageObj : _this.getImages()) {
            imagesArray.put(imageObj.toJSON());
        }
        channel.put("images", images);
        JSONObject playbackResources = new JSONObject();
        JSONArray playbackResourcesArray = new JSONArray();
        // Every resource is written, not only the default one, so PlayableImpl's constructor can
        // rebuild the full list from playbackResources.resource.
        for (PlayableResource playableResource : _this.getMultiplePlayableResources()) {
            playbackResourcesArray.put(playableResource.toJSON());
        }
        playbackResources.put("resource", playbackResourcesArray);
        channel.put("playbackResources", playbackResources);
        return channel;
    }

    /**
     * Reverse of toJSON: contentType selects the ItvObjectType whose default class is parsed. A
     * missing contentType throws JSONException. A name with no matching constant throws
     * IllegalArgumentException, and a non-channel class fails the cast with ClassCastException.
     */
    public static TvChannel fromJSON(JSONObject json) throws JSONException, InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException {
        return (TvChannel) ItvJSONParser.parse(ItvObjectType.valueOf(json.getString("contentType")).getDefaultClass(), json);
    }

    /**
     * Same result as TvChannel.getChannel, using early returns. Null input returns null.
     */
    public static TvChannel getChannel(CommonInfo content) {
        if (content instanceof TvChannel) {
            return (TvChannel) content;
        }
        // A program yields its own channel unchecked; for TvProgramImpl that is whatever
        // setChannel last stored, possibly null.
        if (content instanceof TvProgram) {
            return ((TvProgram) content).getChannel();
        }
        return null;
    }
}
