/*
 * Keeps one customer's playback and download settings in a SharedPreferences file named after that
 * customer ID. Each setter writes a single key with apply(), and each getter returns a fixed
 * default when the key is absent. The download bitrate getter works differently: on first use it
 * finds the highest bitrate offered by the session's download manager and stores it. Later calls
 * then read the stored string.
 */
package com.vallenex.android.backoffice;

import android.content.Context;
import android.content.SharedPreferences;

import com.vallenex.android.ItvSession;
import com.vallenex.android.backoffice.configurables.VideoQualityLevel;
import com.vallenex.android.offline.DownloadManager;

import java.util.List;

public class UserPreferences {

    /**
     * These keys live inside the per-customer file, so two customers using the same key do not
     * overwrite each other.
     */
    public static final String KEY_LAST_PLAYED_CHANNEL = "pref_last_played_channel";
    public static final String KEY_AVAILABLE_SPACE = "dl_available_space";
    public static final String KEY_DL_LOCATION = "dl_location";
    public static final String KEY_DL_LOCATION_TITLE = "dl_location_title";
    public static final String KEY_DL_BITRATE = "dl_bitrate";
    public static final String KEY_DL_NETWORK = "dl_network";

    /**
     * getValue() is the string stored under KEY_DL_NETWORK; getDownloadPreferredNetwork falls back
     * to ONLY_WIFI's value when nothing is stored.
     */
    public enum NetworkPreferenceType {
        ONLY_WIFI("dl_wifi_only"),
        WIFI_AND_CELLULAR("dl_wifi_and_cellular");

        private final String mKey;

        NetworkPreferenceType(String key) {
            mKey = key;
        }

        public String getValue() {
            return mKey;
        }
    }

    private String customerId;
    private SharedPreferences sharedPreferences;

    public UserPreferences(Context context, String customerId) {
        this.customerId = customerId;
        // The customer ID is used as the file name, so every UserPreferences built with the same
        // ID shares the same stored values.
        sharedPreferences = context.getSharedPreferences(customerId, Context.MODE_PRIVATE);
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setDownloadPreferredBitrate(String bitrate) {
        // apply() updates the in-memory values at once and writes to disk in the background, so an
        // immediate get returns the new value.
        sharedPreferences.edit().putString(KEY_DL_BITRATE, bitrate).apply();
    }

    /** Obtains download preferred bitrate, returning a default if no user preference has been set yet.
     *
     * @return Bitrate as a string
     */
    public String getDownloadPreferredBitrate() {
        // "-1" marks an unset value, and so does a stored "-1": either one triggers the scan
        // below.
        String preferredBitrate = sharedPreferences.getString(KEY_DL_BITRATE, "-1");
        if (preferredBitrate.equals("-1")) {
            DownloadManager downloadManager = ItvSession.getInstance().getDownloadManager();
            long highestBitrate = 0;
            // With no download manager, highestBitrate stays 0 and the fixed fallback is used.
            if (downloadManager != null) {
                List<VideoQualityLevel> levels = downloadManager.getVideoQualityLevels();
                for (int i = 0; i < levels.size(); i++) {
                    long bitrate = levels.get(i).getBitrate();
                    if (highestBitrate < bitrate) {
                        highestBitrate = bitrate;
                    }
                }
            }

            // For example, levels of 800000 and 2500000 give "2500000". No levels, or only zero
            // bitrates, give "3000000". The result is saved, so the scan runs only once.
            preferredBitrate = (highestBitrate == 0 ? String.valueOf(3000000) : String.valueOf(highestBitrate));
            setDownloadPreferredBitrate(preferredBitrate);
        }
        return preferredBitrate;
    }

    public void setDownloadPreferredNetwork(String networkType) {
        sharedPreferences.edit().putString(KEY_DL_NETWORK, networkType).apply();
    }

    public String getDownloadPreferredNetwork() {
        return sharedPreferences.getString(KEY_DL_NETWORK, NetworkPreferenceType.ONLY_WIFI.getValue());
    }

    public void setDownloadPreferredLocation(String locationPath) {
        sharedPreferences.edit().putString(KEY_DL_LOCATION, locationPath).apply();
    }

    public String getDownloadPreferredLocation() {
        // Returns null when no location was ever set; the caller chooses the default.
        return sharedPreferences.getString(KEY_DL_LOCATION, null);
    }

    public String getPreferredStorageTitle(String defaultLocation) {
        return sharedPreferences.getString(KEY_DL_LOCATION_TITLE, defaultLocation);
    }

    public void setPreferredStorageTitle(String title) {
        sharedPreferences.edit().putString(KEY_DL_LOCATION_TITLE, title).apply();
    }

    public void setLastPlayedChannel(int channelId) {
        sharedPreferences.edit().putInt(KEY_LAST_PLAYED_CHANNEL, channelId).apply();
    }

    public int getLastPlayedChannel() {
        // Returns 0 when never set or after clearLastPlayedChannel.
        return sharedPreferences.getInt(KEY_LAST_PLAYED_CHANNEL, 0);
    }

    public void clearLastPlayedChannel() {
        sharedPreferences.edit().remove(KEY_LAST_PLAYED_CHANNEL).apply();
    }
}
