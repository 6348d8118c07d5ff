/*
 * Defines a Parcelable contract for one playback resource of a content item: its protocol, URL,
 * encryption, pads and offsets, free-form protocol data and HTTP header params. Protocol.from
 * turns a text key into a protocol by exact match and then by prefix, and falls back to UNKNOWN.
 * toJSON flattens the getters into one JSON object. checkEncryption decides from static platform
 * flags whether an encrypted resource may play. makePrivate snapshots any resource into a Private
 * instance through the PlayableResourceImpl constructor.
 */
package com.vallenex.android.interfaces;

import android.os.Parcelable;

import com.vallenex.android.backoffice.ItvEdgeManager;
import com.vallenex.android.interfaces.impl.PlayableImpl;
import com.vallenex.android.interfaces.impl.PlayableResourceImpl;
import com.vallenex.android.utils.ItvLog;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public interface PlayableResource extends Parcelable {

    /**
     * Each constant carries the MIME type that getMimeType returns. IGMP, IGMPV3 and UNKNOWN share
     * application/octet-stream, so a MIME type cannot be mapped back to one protocol.
     */
    enum Protocol {
         RTSP("application/x-rtsp"),
         HLS("application/x-mpegurl"),
         DASH("application/dash+xml"), 
         IGMP("application/octet-stream"),
         IGMPV3("application/octet-stream"),
         UNKNOWN("application/octet-stream"),
         APP("text/html"),
        ;

        private final static String TAG = "PlayableResource.Protocol";

        private final String mimeType;
        Protocol(String mimeType) {
            this.mimeType = mimeType;
        }

        /**
         * A null key returns UNKNOWN without logging. The key is upper-cased with Locale.ROOT, so
         * the lookup ignores case whatever the device locale is. For example, "hls" becomes "HLS"
         * and valueOf returns HLS.
         */
        public static Protocol from(String key) {
            if (key == null) {
                return UNKNOWN;
            }

            String upperKey = key.toUpperCase(Locale.ROOT);
            try {
                return valueOf(upperKey);

            } catch(IllegalArgumentException e) {
                // Fall through to look for partial matches
            }

            // Prefix fallback: "HLS_FMP4" gives HLS and "DASH_CENC" gives DASH. A key such as
            // "HLSV3" is kept out by the "V3" check, reaches the error log and returns UNKNOWN.
            if (upperKey.startsWith("HLS") && !upperKey.contains("V3")) {
                return Protocol.HLS;
            }
            if (upperKey.startsWith("DASH")) {
                return Protocol.DASH;
            }
            ItvLog.e(TAG, "Unknown value for Protocol: " + key);
            return UNKNOWN;
        }

        /**
         * Compares the raw string with the HLS and APP names, ignoring case, without going through
         * from. So "hls_fmp4" gives false, and null gives false because equalsIgnoreCase(null) is
         * false.
         */
        public static boolean isTechnicallyPlayable(String protocol) {
            return PlayableResource.Protocol.HLS.name().equalsIgnoreCase(protocol) ||
                    PlayableResource.Protocol.APP.name().equalsIgnoreCase(protocol);
        }

        public String getMimeType() {
            return mimeType;
        }
    }

    String PROTOCOL_DATA_LICENSE_URL = "PROTOCOL_DATA_LICENSE_URL";

    int getStartOffset();
    int getEndOffset();
    int getPadin();
    int getPadout();

    Protocol getPlayableProtocol();

    void setProtocolData(String key, Object object);

    Object getProtocolData(String key);

    boolean isEncrypted();

    Boolean getEncrypted();

    String getEncryptionType();

    String getPlaybackUrl();

    boolean hasPlaybackUrl();

    String getAnalyticsSubObjectId();

    void setAnalyticsSubobjectId(String analyticsSubobject);

    HashMap<String, String> getHeaderParams();

    void addHeaderParam(String name, String value);

    boolean isPCA();

    String SINGLE_RESOURCE_ENCRYPTED = "PlayableResource.resource_encrypted";
    String MULTIPLE_RESOURCES_PROTOCOL = "PlayableResource.resource_protocol";
    String MULTIPLE_RESOURCES_PLAYBACK_URL = "PlayableResource.resource_playback_url";
    String RESOURCES_ANALYTICS_SUB_OBJECT_ID = "PlayableResource.resource_analytics_sub_object_id";
    String MULTIPLE_RESOURCES_ENCRYPTION = "PlayableResource.resource_encryption";
    String MULTIPLE_RESOURCES_PADIN = "PlayableResource.resource_padin";
    String MULTIPLE_RESOURCES_PADOUT = "PlayableResource.resource_padout";
    String MULTIPLE_RESOURCES_START_OFFSET = "PlayableResource.resource_start_offset";
    String MULTIPLE_RESOURCES_END_OFFSET = "PlayableResource.resource_end_offset";

    String SINGLE_RESOURCE_PLAYBACK_URL = "PlayableResource.playback_url";

    /**
     * Header name constants, each prefixed "mn-".
     */
    class PlayerHeader {
        public static final String PURCHASE_TOKEN = "mn-purchase";
        public static final String PRM_SESSION_TOKEN = "mn-prm-session";
        public static final String PACKAGES_TOKEN = "mn-packages";
        public static final String SERVICES_TOKEN     = "mn-services";
        public static final String PLAYBACK_RESOURCE_TOKEN = "mn-playback";
        public static final String DEVICE_FILTERS_TOKEN = "mn-device-filters"; 
    }

    /**
     * getPlayableProtocol().name() throws NullPointerException if the protocol is null. org.json's
     * put removes the key when the value is null, so a null encryption type, URL or analytics id
     * is left out of the object instead of being stored as null.
     */
    default JSONObject toJSON() throws JSONException {
        JSONObject el = new JSONObject();

        el.put("encryption", getEncryptionType());
        el.put("protocol", getPlayableProtocol().name());
        el.put("url", getPlaybackUrl());
        el.put("playbackResourceId", getAnalyticsSubObjectId());
        el.put("padIn", getPadin());
        el.put("padOut", getPadout());
        el.put("startOffset", getStartOffset());
        el.put("endOffset", getEndOffset());
        return el;
    }

    /**
     * Clear resources pass at once. The switch also throws NullPointerException if an encrypted
     * resource has a null protocol.
     */
    static boolean checkEncryption(PlayableResource playable) {
        if (!playable.isEncrypted()) {
            // Clear is always allowed, regardless of platform
            return true;
        }

        // Starting at true means encrypted RTSP, DASH, UNKNOWN and APP resources are allowed,
        // since the switch has no case for them.
        boolean allowed = true;
        switch (playable.getPlayableProtocol()) {
            case HLS: 
                // Encrypted HLS needs a CAS server or native player support.
                allowed = (ItvEdgeManager.CAS_SERVER != null || PlayableImpl.SUPPORT_ENCRYPTED_HLS_PLAYER_NATIVE);
                break;

            case IGMP:
            case IGMPV3: 
                // Encrypted multicast depends on platform support.
                allowed = PlayableImpl.SUPPORT_ENCRYPTED_MULTICAST;
                break;

        }

        return allowed;
    }

    /**
     * Make a {@link Private} copy of {@code playable}.
     * 
     * @param playable
     *          the playable to copy
     * @return a copy of {@code playable}
     */
    static PlayableResource makePrivate(PlayableResource playable) {
        // The copy reads each getter once at construction time. Protocol data and header params
        // are not passed to the constructor, so they are not carried over from playable.
        return new Private(playable);
    }

    /**
     * The constructor is private, so instances are made through makePrivate.
     */
    class Private extends PlayableResourceImpl {

        private Private(PlayableResource playable) {
            super(playable.isEncrypted(), playable.getPlayableProtocol(), playable.getPlaybackUrl(), 
                    playable.getAnalyticsSubObjectId(), playable.getEncryptionType(), playable.getPadin(), playable.getPadout(), 
                    playable.getStartOffset(), playable.getEndOffset(), playable.isPCA());
        }

    }

}
