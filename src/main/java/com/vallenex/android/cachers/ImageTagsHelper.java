/*
 * Defines image tag strings and static methods that return optional and mandatory tag lists for
 * episode lists, posters and backgrounds, with separate ATV variants. Each call builds a new list:
 * Arrays.asList gives a fixed-size list and Collections.singletonList an immutable one, so a
 * caller cannot add tags to the result.
 */
package com.vallenex.android.cachers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ImageTagsHelper {

    public static final String TAG_SCENE = "Scene";
    public static final String TAG_TEXT = "Text";
    public static final String TAG_NOTEXT = "NoText";

    public static final String TAG_POSTER = "Poster";
    public static final String TAG_BACKGROUND = "Background";
    public static final String TAG_DETAILS = "Details";

    public static final String TAG_HORIZONTAL = "Horizontal";
    public static final String TAG_VERTICAL = "Vertical";
    public static final String TAG_16x9 = "16x9";

    public static List<String> getOptionalTagsEpisodeListForATV() {
        return Arrays.asList(TAG_SCENE, TAG_16x9);
    }

    /**
     * Holds the same two tags as getMandatoryTagsEpisodeList but in the opposite order (NoText
     * then Horizontal), which matters only to a caller that reads by position.
     */
    public static List<String> getMandatoryTagsEpisodeListForATV() {
        return Arrays.asList(TAG_NOTEXT, TAG_HORIZONTAL);
    }

    public static List<String> getOptionalTagsPosterVODForATV() {
        return Arrays.asList(TAG_VERTICAL, TAG_DETAILS);
    }

    public static List<String> getMandatoryTagsPosterVODForATV() {
        return Collections.singletonList(TAG_TEXT);
    }

    public static List<String> getOptionalTagsBackgroundVODForATV() {
        return Arrays.asList(TAG_BACKGROUND, TAG_HORIZONTAL, TAG_SCENE, TAG_16x9);
    }

    public static List<String> getMandatoryTagsBackgroundVODForATV() {
        return Collections.singletonList(TAG_NOTEXT);
    }

    public static List<String> getOptionalTagsEpisodeList() {
        return Arrays.asList(TAG_SCENE, TAG_16x9);
    }

    public static List<String> getMandatoryTagsEpisodeList() {
        return Arrays.asList(TAG_HORIZONTAL, TAG_NOTEXT);
    }

    /**
     * The poster sets differ by platform: here Horizontal and 16x9 are optional and Details is
     * mandatory, while the ATV poster has Vertical and Details as optional and Text as mandatory.
     */
    public static List<String> getOptionalTagsPosterVOD() {
        return Arrays.asList(TAG_HORIZONTAL, TAG_16x9);
    }

    public static List<String> getMandatoryTagsPosterVOD() {
        return Collections.singletonList(TAG_DETAILS);
    }


}
