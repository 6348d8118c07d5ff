package com.vallenex.android.offline;

import android.content.Context;
import android.os.StatFs;

import com.vallenex.android.backoffice.configurables.VideoQualityLevel;

import org.json.JSONArray;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Offline downloads kept in the app's "downloads" folder. */
public class DownloadManager {
    private final File folder;
    private final List<VideoQualityLevel> videoQualityLevels = new ArrayList<>();

    public DownloadManager(Context context, JSONArray videoQualityLevels) {
        folder = context.getExternalFilesDir("downloads");
        for (int i = 0; i < videoQualityLevels.length(); i++) {
            this.videoQualityLevels.add(new VideoQualityLevel(videoQualityLevels.optJSONObject(i)));
        }
    }

    public List<VideoQualityLevel> getVideoQualityLevels() {
        return videoQualityLevels;
    }

    /** Bytes still available to downloads on the folder's file system. */
    public long getEstimatedFreeSpace() {
        return new StatFs(folder.getPath()).getAvailableBytes();
    }

    /** Bytes taken by the downloaded files. */
    public long getDownloadedSize() {
        return sizeOf(folder);
    }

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
