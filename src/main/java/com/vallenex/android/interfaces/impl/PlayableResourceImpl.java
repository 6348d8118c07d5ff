/*
 * One playback stream. The URL, protocol, encryption, pads and offsets come from JSON, either from
 * a feed or built by the long constructor, while header params and protocol data sit in two maps
 * beside it. Both maps start empty and are filled only through the setters. Only a Parcel carries
 * them, written after the JSON text in the same order the parcel constructor reads them.
 */
package com.vallenex.android.interfaces.impl;

import android.os.Parcel;
import android.text.TextUtils;

import com.vallenex.android.interfaces.PlayableResource;

import java.util.HashMap;

import org.json.JSONObject;

/** A resource over the JSON that toJSON writes; without "encrypted", one with an "encryption" is. */
public class PlayableResourceImpl extends JsonUnit implements PlayableResource {
    public static final Creator<PlayableResourceImpl> CREATOR = creator(PlayableResourceImpl::new, PlayableResourceImpl[]::new);

    private final HashMap<String, String> headerParams = new HashMap<>();
    private final HashMap<String, Object> protocolData = new HashMap<>();

    public PlayableResourceImpl(boolean encrypted, Protocol protocol, String playbackUrl, String analyticsSubObjectId,
                                String encryptionType, int padin, int padout, int startOffset, int endOffset, boolean pca) {
        super(new JSONObject());
        // Every key is written, so isEncrypted always finds encrypted here; a null url, id or
        // encryption type removes that key instead.
        put("encrypted", encrypted);
        put("protocol", protocol.name());
        put("url", playbackUrl);
        put("playbackResourceId", analyticsSubObjectId);
        put("encryption", encryptionType);
        put("padIn", padin);
        put("padOut", padout);
        put("startOffset", startOffset);
        put("endOffset", endOffset);
        put("pca", pca);
    }

    public PlayableResourceImpl(JSONObject json) {
        super(json);
    }

    protected PlayableResourceImpl(Parcel in) {
        super(in);
        in.readMap(headerParams, PlayableResourceImpl.class.getClassLoader());
        in.readMap(protocolData, PlayableResourceImpl.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Values go through Parcel.writeValue, so protocol data must hold types that a Parcel can
        // write.
        dest.writeMap(headerParams);
        dest.writeMap(protocolData);
    }

    @Override
    public boolean isEncrypted() {
        // Example: {encryption: x} is encrypted and {encrypted: false, encryption: x} is not; an
        // explicit flag always wins.
        return json.has("encrypted") ? json.optBoolean("encrypted") : !TextUtils.isEmpty(getEncryptionType());
    }

    public Boolean getEncrypted() { return isEncrypted(); }
    public String getEncryptionType() { return json.optString("encryption", null); }
    /**
     * A missing protocol passes an empty string to Protocol.from.
     */
    public Protocol getPlayableProtocol() { return Protocol.from(json.optString("protocol")); }
    public String getPlaybackUrl() { return json.optString("url", null); }
    public boolean hasPlaybackUrl() { return !TextUtils.isEmpty(getPlaybackUrl()); }
    public String getAnalyticsSubObjectId() { return json.optString("playbackResourceId", null); }
    public void setAnalyticsSubobjectId(String id) { put("playbackResourceId", id); }
    public int getPadin() { return json.optInt("padIn"); }
    public int getPadout() { return json.optInt("padOut"); }
    public int getStartOffset() { return json.optInt("startOffset"); }
    public int getEndOffset() { return json.optInt("endOffset"); }
    public boolean isPCA() { return json.optBoolean("pca"); }
    public void setProtocolData(String key, Object object) { protocolData.put(key, object); }
    public Object getProtocolData(String key) { return protocolData.get(key); }
    /**
     * Returns the live map, so callers' edits change what the parcel carries.
     */
    public HashMap<String, String> getHeaderParams() { return headerParams; }
    public void addHeaderParam(String name, String value) { headerParams.put(name, value); }
}
