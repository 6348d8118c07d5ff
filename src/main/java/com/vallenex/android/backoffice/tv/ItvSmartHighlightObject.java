/*
 * Extends a TV program object with the state of one selected highlight, which the highlights menu
 * fills in through the setters after construction; the JSON constructor leaves all of it unset.
 * Parceling writes the inherited program first, then the highlight fields in a fixed order that
 * the Parcel constructor reads back the same way, with the selected stripe data carried as its
 * JSON text. As a PlayableResource, its protocol comes from the URL's extension, its encryption
 * type is borrowed from the channel's own resources, and its offsets are always zero.
 */
package com.vallenex.android.backoffice.tv;

import android.os.Parcel;

import com.vallenex.android.interfaces.PlayableResource;
import com.vallenex.android.interfaces.impl.JsonUnit;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * A program with smart highlights. Its PlayableResource part is the chosen highlight: its stream,
 * encryption, stripe and item as the highlights menu sets them.
 */
public class ItvSmartHighlightObject extends ItvTvAssetObject implements PlayableResource {
    private String playbackUrl;
    private boolean encrypted;
    private String stripeName;
    private String selectedHighlightName;
    private JSONObject stripeSelectedData;
    private String analyticsSubObjectId;
    /**
     * Not final, because the Parcel constructor replaces it with the map read back from the
     * parcel.
     */
    private HashMap<String, String> headerParams = new HashMap<>();
    /**
     * Never written to the parcel, so protocol data put on one instance is absent from a copy
     * rebuilt from a Parcel.
     */
    private final HashMap<String, Object> protocolData = new HashMap<>();

    public ItvSmartHighlightObject(JSONObject json) throws JSONException {
        super(json);
    }

    protected ItvSmartHighlightObject(Parcel in) {
        super(in);
        playbackUrl = in.readString();
        // The boolean travels as an int, 1 for true and 0 for false, matching writeToParcel.
        encrypted = in.readInt() == 1;
        stripeName = in.readString();
        selectedHighlightName = in.readString();
        // The stripe data crosses the parcel as its JSON text, and null text stands for no data.
        String data = in.readString();
        try {
            stripeSelectedData = data == null ? null : new JSONObject(data);
        } catch (JSONException e) {
            // createFromParcel cannot throw a checked exception, so a parse failure is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
        analyticsSubObjectId = in.readString();
        // The unchecked cast relies on writeToParcel having written this slot with
        // writeSerializable(headerParams).
        headerParams = (HashMap<String, String>) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes must match the reads in the Parcel constructor exactly, field
        // by field, or every later field is read from the wrong slot.
        super.writeToParcel(dest, flags);
        dest.writeString(playbackUrl);
        dest.writeInt(encrypted ? 1 : 0);
        dest.writeString(stripeName);
        dest.writeString(selectedHighlightName);
        dest.writeString(stripeSelectedData == null ? null : stripeSelectedData.toString());
        dest.writeString(analyticsSubObjectId);
        dest.writeSerializable(headerParams);
    }

    public static final Creator<ItvSmartHighlightObject> CREATOR = JsonUnit.creator(ItvSmartHighlightObject::new, ItvSmartHighlightObject[]::new);

    public void setPlaybackUrl(String playbackUrl) {
        this.playbackUrl = playbackUrl;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public void setStripeName(String stripeName) {
        this.stripeName = stripeName;
    }

    public void setSelectedHighlightName(String selectedHighlightName) {
        this.selectedHighlightName = selectedHighlightName;
    }

    public void setStripeSelectedData(JSONObject stripeSelectedData) {
        this.stripeSelectedData = stripeSelectedData;
    }

    @Override
    public String getPlaybackUrl() {
        return playbackUrl;
    }

    @Override
    public boolean hasPlaybackUrl() {
        // True for any non-null URL, including an empty one.
        return playbackUrl != null;
    }

    /** From the stream's extension: .m3u8 is HLS, .mpd is DASH. */
    @Override
    public Protocol getPlayableProtocol() {
        // Query and fragment are cut off before testing the extension: "v/clip.mpd#t=5" becomes
        // "v/clip.mpd", which gives DASH. A null URL becomes "" and gives UNKNOWN. The test is
        // case-sensitive, so ".M3U8" also gives UNKNOWN.
        String path = playbackUrl == null ? "" : playbackUrl.replaceFirst("[?#].*", "");
        return path.endsWith(".m3u8") ? Protocol.HLS : path.endsWith(".mpd") ? Protocol.DASH : Protocol.UNKNOWN;
    }

    @Override
    public boolean isEncrypted() {
        return encrypted;
    }

    @Override
    public Boolean getEncrypted() {
        // Boxed form of the same flag, so it is never null.
        return encrypted;
    }

    /** For an encrypted highlight, the encryption of the channel's first encrypted resource. */
    @Override
    public String getEncryptionType() {
        // Only when the highlight is flagged encrypted and a channel is known. The first encrypted
        // resource in list order decides, and null results when none of them is encrypted.
        if (encrypted && getChannel() != null) {
            for (PlayableResource resource : getChannel().getMultiplePlayableResources()) {
                if (resource.isEncrypted()) {
                    return resource.getEncryptionType();
                }
            }
        }
        return null;
    }

    @Override
    public int getStartOffset() {
        // Always 0, so no start or end offset is applied to the highlight.
        return 0;
    }

    @Override
    public int getEndOffset() {
        return 0;
    }

    @Override
    public void setProtocolData(String key, Object object) {
        protocolData.put(key, object);
    }

    @Override
    public Object getProtocolData(String key) {
        return protocolData.get(key);
    }

    @Override
    public String getAnalyticsSubObjectId() {
        // Falls back to the inherited id until setAnalyticsSubobjectId stores a non-null value,
        // and setting null brings the fallback back.
        return analyticsSubObjectId != null ? analyticsSubObjectId : super.getAnalyticsSubObjectId();
    }

    @Override
    public void setAnalyticsSubobjectId(String analyticsSubobject) {
        analyticsSubObjectId = analyticsSubobject;
    }

    @Override
    public HashMap<String, String> getHeaderParams() {
        // Returns the live map, so a caller's changes to it also change what is parcelled.
        return headerParams;
    }

    @Override
    public void addHeaderParam(String name, String value) {
        headerParams.put(name, value);
    }

    @Override
    public boolean isPCA() {
        return false;
    }
}
