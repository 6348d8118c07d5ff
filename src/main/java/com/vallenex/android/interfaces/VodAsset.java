/*
 * Defines a VOD asset that combines VideoDetails with VodAssetUnit. The trailer, the series and
 * season fields, the asset id and the subscription and download flags all delegate to whatever
 * getVodAssetUnit returns when called. These defaults throw NullPointerException while no unit is
 * set.
 */
package com.vallenex.android.interfaces;

public interface VodAsset extends VideoDetails, VodAssetUnit {
    VodAssetUnit getVodAssetUnit();

    void setVodAssetUnit(VodAssetUnit asset);

    default Playable getTrailerPlayable() {
        return getVodAssetUnit().getTrailerPlayable();
    }
    /**
     * The trailer is written into the unit current at call time, not into the asset itself.
     */
    default void setTrailerPlayable(Playable trailerPlayable) {
        this.getVodAssetUnit().setTrailerPlayable(trailerPlayable);
    }

    /** Delegates to VodAssetUnit#getSeriesUri. */
    default String getSeriesUri() {
        return this.getVodAssetUnit().getSeriesUri();
    }
    /** Delegates to VodAssetUnit#getSeasonUri. */
    default String getSeasonUri() {
        return this.getVodAssetUnit().getSeasonUri();
    }
    /** Delegates to VodAssetUnit#getSeriesTitle. */
    default String getSeriesTitle() {
        return this.getVodAssetUnit().getSeriesTitle();
    }
    /** Delegates to VodAssetUnit#getTvnAssetId. */
    default String getTvnAssetId() {
        return this.getVodAssetUnit().getTvnAssetId();
    }
    /** Delegates to VodAssetUnit#isSubscriptionPart. */
    default boolean isSubscriptionPart() {
        return this.getVodAssetUnit().isSubscriptionPart();
    }
    /** Delegates to VodAssetUnit#isDownloadAllowed. */
    default boolean isDownloadAllowed() {
        return this.getVodAssetUnit().isDownloadAllowed();
    }
    /** Delegates to VodAssetUnit#isSubscribed. */
    default boolean isSubscribed() {
        return this.getVodAssetUnit().isSubscribed();
    }

}
