/*
 * Lists the kinds of content object and, for each, the class used when browsing it, set through
 * the constructors. The switch methods add the rest per type: which session manager serves it,
 * which class holds its full data, whether it shows as a stack of posters, whether it uses image
 * tags, and whether it counts as TV. valueOfOpt turns a name into a constant without throwing.
 */
package com.vallenex.android.constants;

import android.text.TextUtils;

import com.vallenex.android.AbsDataManager;
import com.vallenex.android.ItvCategoryObject;
import com.vallenex.android.ItvCommonObject;
import com.vallenex.android.ItvRating;
import com.vallenex.android.ItvSession;
import com.vallenex.android.backoffice.tv.ItvChannelObject;
import com.vallenex.android.backoffice.tv.ItvProgramObject;
import com.vallenex.android.backoffice.tv.ItvSeriesObject;
import com.vallenex.android.backoffice.tv.ItvTvAssetObject;
import com.vallenex.android.backoffice.tv.ItvTvEpisodeItemObject;
import com.vallenex.android.backoffice.tv.ItvTvEpisodeObject;
import com.vallenex.android.backoffice.tv.ItvTvMovieDetailsObject;
import com.vallenex.android.backoffice.tv.ItvTvMovieObject;
import com.vallenex.android.backoffice.tv.ItvTvSeasonItemObject;
import com.vallenex.android.backoffice.tv.ItvTvSeasonObject;
import com.vallenex.android.backoffice.tv.ItvTvShowItemObject;
import com.vallenex.android.backoffice.tv.ItvTvShowObject;
import com.vallenex.android.backoffice.vod.ItvTrailerObject;
import com.vallenex.android.backoffice.vod.ItvVodAssetObject;
import com.vallenex.android.backoffice.vod.ItvVodBundleObject;
import com.vallenex.android.backoffice.vod.ItvVodSeasonObject;
import com.vallenex.android.backoffice.vod.ItvVodSeriesObject;
import com.vallenex.android.remotescheduler.ScheduleBrowse;
import com.vallenex.android.remotescheduler.SeasonRecording;
import com.vallenex.android.remotescheduler.SeasonRecordingDetails;
import com.vallenex.android.remotescheduler.SingleRecording;
import com.vallenex.android.remotescheduler.SingleRecordingDetails;
import com.vallenex.android.utils.ItvLog;

public enum ItvObjectType {
    USER_ACCOUNT,
    GENERIC,
    VOD(ItvCategoryObject.class),
    LIVE_TV,
    LIVE_CHANNEL,
    RECORDING,
    TV_SCHEDULE(ItvProgramObject.class),
    SEASON(ItvTvSeasonItemObject.class),
    EPISODE(ItvTvEpisodeItemObject.class),
    MOVIE(ItvTvMovieObject.class),
    SHOW(ItvTvShowItemObject.class),
    TV_CHANNEL(ItvChannelObject.class),

    ASSET(ItvVodAssetObject.class),
    CATEGORY(ItvCategoryObject.class),
    BUNDLE,

    TRAILER,
    DVR,
    FAVORITES,
    RECOMMENDATION(ItvCategoryObject.class),
    VOD_SERIES(ItvVodSeriesObject.class),
    VOD_SEASON(ItvVodSeasonObject.class),

    APP_LIBRARY_ITEM,
    SERIES_SCHEDULE(ScheduleBrowse.class),
    SINGLE_SCHEDULE(ScheduleBrowse.class),
    SEASON_RECORDING(SeasonRecording.class),
    SINGLE_RECORDING(SingleRecording.class),
    SERIES,


    MOVIE_RATING(ItvRating.class),
    TV_RATING(ItvRating.class);

    /**
     * Log tag used by valueOfOpt when a name fails to parse.
     */
    private static final String TAG = ItvObjectType.class.getSimpleName();

    /**
     * Class used when browsing this type; constants declared without an argument get
     * ItvCommonObject through the no-argument constructor.
     */
    public final Class<?> browseClass;

    ItvObjectType(Class<?> browseClass) {
        this.browseClass = browseClass;
    }

    ItvObjectType() {
        this(ItvCommonObject.class);
    }

    // valueOf throws IllegalArgumentException for an unknown name;
    // valueOfOpt falls back to GENERIC instead
    public static ItvObjectType valueOfOpt(String type) {
        try {
            // A null or empty name skips valueOf and returns GENERIC with nothing logged; a
            // non-empty name must match a constant exactly, so "asset" throws, is logged and also
            // returns GENERIC.
            if (!TextUtils.isEmpty(type)) {
                return valueOf(type);
            }
        } catch (IllegalArgumentException e) {
            ItvLog.d(TAG, e.toString());
        }

        return GENERIC;
    }

    /**
     * Reads the manager from the session singleton for each group of types; the null check below
     * covers both types with no mapping (GENERIC, VOD, LIVE_TV and others) and a session getter
     * that returned null, turning either into an InstantiationException.
     */
    public AbsDataManager getDefaultDataManager() throws InstantiationException {
        AbsDataManager manager;
        ItvSession session = ItvSession.getInstance();
        switch (this) {
            case MOVIE:
            case SHOW:
            case SEASON:
            case EPISODE:
                manager = session.getSearchManager();
                break;
            case TV_CHANNEL:
            case TV_SCHEDULE:
                manager = session.getEpg();
                break;
            case SERIES_SCHEDULE:
            case SINGLE_SCHEDULE:
            case SEASON_RECORDING:
            case SINGLE_RECORDING:
                manager = session.getRecordings_v3();
                break;
            case ASSET:
            case VOD_SERIES:
            case VOD_SEASON:
            case BUNDLE:
            case TRAILER:
            case CATEGORY:
                manager = session.getVodCategoriesManager();
                break;
            case SERIES:
                manager = session.getAnyManager();
                break;
            default:
                manager = null;


        }
        if (manager == null) {
            throw new InstantiationException("Manager not instantiated for type " + this);
        }
        return manager;
    }

    /**
     * Can differ from browseClass: MOVIE browses as ItvTvMovieObject but defaults to
     * ItvTvMovieDetailsObject, and EPISODE browses as ItvTvEpisodeItemObject but defaults to
     * ItvTvEpisodeObject. Returns null for types not listed, such as GENERIC, VOD, RECOMMENDATION
     * and both rating types.
     */
    public Class<?> getDefaultClass() {
        switch (this) {
            case MOVIE:
                return ItvTvMovieDetailsObject.class;
            case SHOW:
                return ItvTvShowObject.class;
            case TV_CHANNEL:
                return ItvChannelObject.class;
            case SERIES_SCHEDULE:
            case SINGLE_SCHEDULE:
                return ScheduleBrowse.class;
            case TV_SCHEDULE:
                return ItvTvAssetObject.class;
            case ASSET:
                return ItvVodAssetObject.class;
            case EPISODE:
                return ItvTvEpisodeObject.class;
            case CATEGORY:
                return ItvCategoryObject.class;
            case SEASON:
                return ItvTvSeasonObject.class;
            case BUNDLE:
                return ItvVodBundleObject.class;
            case TRAILER:
                return ItvTrailerObject.class;
            case SEASON_RECORDING:
                return SeasonRecordingDetails.class;
            case SINGLE_RECORDING:
                return SingleRecordingDetails.class;
            case VOD_SERIES:
                return ItvVodSeriesObject.class;
            case VOD_SEASON:
                return ItvVodSeasonObject.class;
            case SERIES:
                return ItvSeriesObject.class;
            default:
                return null;
        }
    }

    /**
     * True for the series and season types, including SERIES_SCHEDULE and SEASON_RECORDING, and
     * false for single items such as EPISODE or SINGLE_RECORDING.
     */
    public boolean isStackOfPosters() {
        switch (this) {
            case SERIES:
            case VOD_SERIES:
            case VOD_SEASON:
            case SEASON:
            case SERIES_SCHEDULE:
            case SEASON_RECORDING:
                return true;
            default:
                return false;
        }
    }

    /**
     * Only these three VOD types return true; all other types return false.
     */
    public boolean useImageTags() {
        switch (this) {
            case VOD_SERIES:
            case VOD_SEASON:
            case ASSET:
                return true;
            default:
                return false;
        }
    }


    /**
     * There is no default branch, so every unlisted type falls through to the false below; MOVIE,
     * EPISODE and LIVE_CHANNEL are among them.
     */
    public boolean isTVObject() {
        switch (this) {
            case LIVE_TV:
            case TV_SCHEDULE:
            case SEASON:
            case TV_CHANNEL:
            case SERIES_SCHEDULE:
            case SINGLE_SCHEDULE:
            case SEASON_RECORDING:
            case SINGLE_RECORDING:
            case SERIES:
                return true;

        }
        return false;
    }


}
