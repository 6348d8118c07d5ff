/*
 * Parses the quality levels once from the JSON array given at construction and measures the
 * download folder. The folder is looked up in the user preferences on every call, so a new
 * location applies at the next size or space query.
 */
package com.vallenex.android.offline;

import android.content.Context;
import android.os.StatFs;

import com.vallenex.android.backoffice.UserPreferences;
import com.vallenex.android.backoffice.configurables.VideoQualityLevel;

import org.json.JSONArray;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Offline downloads kept in the chosen download location, else in the app's "downloads" folder. */
public class DownloadManager {
    private final File defaultFolder;
    private final UserPreferences preferences;
    private final List<VideoQualityLevel> videoQualityLevels = new ArrayList<>();

    public DownloadManager(Context context, UserPreferences preferences, JSONArray videoQualityLevels) {
        defaultFolder = context.getExternalFilesDir("downloads");
        this.preferences = preferences;
        for (int i = 0; i < videoQualityLevels.length(); i++) {
            // One VideoQualityLevel per array entry, in array order.
            this.videoQualityLevels.add(new VideoQualityLevel(videoQualityLevels.optJSONObject(i)));
        }
    }

    public List<VideoQualityLevel> getVideoQualityLevels() {
        return videoQualityLevels;
    }

    /** Where downloads are kept: the chosen location, else the app's "downloads" folder. */
    private File getFolder() {
        String location = preferences.getDownloadPreferredLocation();
        return location != null ? new File(location) : defaultFolder;
    }

    /** Bytes still available to downloads on the folder's file system. */
    public long getEstimatedFreeSpace() {
        // Free bytes of the whole file system holding the folder, not a limit of the folder
        // itself.
        return new StatFs(getFolder().getPath()).getAvailableBytes();
    }

    /** Bytes taken by the downloaded files. */
    public long getDownloadedSize() {
        return sizeOf(getFolder());
    }

    /**
     * Recursive sum of file lengths: listFiles is null for a plain file, whose length is taken,
     * and directories add only their children. E.g. a 100-byte file beside a folder holding 50
     * bytes gives 150.
     */
    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
