/*
 * Defines a Parcelable contract for a playable unit: durations with and without pads, its list of
 * playback resources with a default and a lookup by protocol and encryption, bookmark position,
 * watched state, end credits, trickplay and per-platform denial. The string constants are keys
 * prefixed "PlayableUnit.". isTechnicallyPlayable depends only on whether a default resource
 * exists. DeniedPlatform maps screen types onto the platform names used by isPlaybackDenied.
 */
package com.vallenex.android.interfaces;

import android.os.Parcelable;

import com.vallenex.android.constants.ItvScreenType;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public interface PlayableUnit extends Parcelable {
    String PLAYABLE_ID = "PlayableUnit.playable_id";
    String MULTIPLE_RESOURCES = "PlayableUnit.multiple_playback_resources";
    String BOOKMARK_POSITION = "PlayableUnit.position";
    String BOOKMARK_POSITION_NEW = "PlayableUnit.bookmark_position";
    String IS_WATCHED = "PlayableUnit.is_watched";
    String ANALYTICS_OBJECT_ID = "PlayableUnit.analytics_object_id";
    String END_CREDITS_LIMIT = "PlayableUnit.end_credits_limit";
    String TRICKPLAY_ALLOWED = "PlayableUnit.trickplay_allowed";
    String DENIED_PLATFORMS = "PlayableUnit.denied_platforms";

    int getPadin();

    int getPadout();

    int getDuration();

    int getDurationWithPads();

    ArrayList<PlayableResource> getMultiplePlayableResources();
    PlayableResource getDefaultPlayableResource();
    PlayableResource getPlayableResource(PlayableResource.Protocol protocol, int encryption);

    String getAnalyticsObjectId();
    boolean isPlayableDirectly();

    boolean isBookmarkSupported();

    int getPosition();

    boolean isWatched();

    int getEndCreditsDuration();

    boolean isTrickplayAllowed();

    boolean isPlaybackDenied(DeniedPlatform platform);

    String getPlayableId();

    /**
     * True whenever a default resource exists, whatever its protocol or encryption. This is
     * separate from PlayableResource.Protocol.isTechnicallyPlayable, which checks a protocol
     * string.
     */
    default boolean isTechnicallyPlayable() {
        return getDefaultPlayableResource() != null;
    };

    Playable clone();

    void setPosition(int position);

    void setIsWatched(boolean isWatched);

    void setPlayable(Playable playable);

    /**
     * The annotation has SOURCE retention and is dropped at compile time. The int constants below
     * are plain interface constants, and nothing shown limits a value to 1, 2 or 3.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Encryption {}
    /** Only encrypted resources. */
    int ENCRYPTED = 1;
    /** Only clear resources. */
    int CLEAR = 2;
    /** Prefer encrypted resources. */
    int PREFER_ENCRYPTED = 3;

    /**
     * Checked exception with no message or fields of its own.
     */
    public static class PlaybackDeniedException extends Exception {}

    /**
     * getByScreenType never returns cloud_client.
     */
    public static enum DeniedPlatform {
        cloud_client,
        phone,
        STB,
        tablet,
        stationary;

        /**
         * iPhone and Android phone both map to phone, and iPad and Android tablet map to tablet.
         * Every other screen type goes to the default branch and yields null. A null type throws
         * NullPointerException at the switch.
         */
        public static DeniedPlatform getByScreenType(ItvScreenType type) {
            DeniedPlatform result = null;

            switch (type) {
                case IPHONE:
                case ANDROID_PHONE:
                    result = phone;
                    break;

                case IPAD:
                case ANDROID_TABLET:
                    result = tablet;
                    break;

                case STB:
                    result = STB;
                    break;

                case ANDROID_STATIONARY:
                    result = stationary;
                    break;

                default:
                    break;
            }

            return result;
        }

    }

}
