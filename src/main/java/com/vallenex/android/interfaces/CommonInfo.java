package com.vallenex.android.interfaces;

import com.vallenex.android.ItvCommonObject;
import com.vallenex.android.constants.ExternalSourceType;
import com.vallenex.android.constants.ImageUsage;

import java.util.List;

/**
 * Common fields backed by a held CommonInfoUnit. The forwarding forms in CommonInfoDefaults call
 * getCommonInfoUnit() on every access, so it must be non-null before any accessor is used.
 */
public interface CommonInfo extends ParentalyRestricted, CommonInfoUnit, Cloneable {

    String getUri();

    void setUri(String uri);

    String getChildren();

    String getThumbnail();

    ItvCommonObject.Image getImage(ImageUsage usage);

    String getTitle();

    void setTitle(String title);

    boolean isTechnicallyPlayable();

    String getContentId();

    ImageUsage getDefaultImageUsage();

    String getDescription();

    String getAnalyticsSubObjectId();

    ExternalSourceType getExternalSourceType();

    void setImages(List<ItvCommonObject.Image> images);

    List<ItvCommonObject.Image> getImages();

    /**
     * Fetched fresh on every forwarded call, so a unit replaced through setCommonInfo takes effect
     * immediately.
     */
    CommonInfoUnit getCommonInfoUnit();

    void setCommonInfo(CommonInfoUnit commonInfoUnit);

}
