/*
 * Parcelable contract for the content fields shared across object types, with bundle-style keys
 * for each field, accessors, and two default methods. CommonInfo extends this contract and adds a
 * getter and setter for the unit itself.
 */
package com.vallenex.android.interfaces;

import android.os.Parcelable;

import com.vallenex.android.ItvCommonObject;
import com.vallenex.android.constants.ExternalSourceType;
import com.vallenex.android.constants.ImageUsage;

import java.util.List;

public interface CommonInfoUnit extends Parcelable {

    /**
     * Every key is prefixed with "CommonInfoUnit." so that these fields stay apart from other
     * entries stored under plain names.
     */
    String IMAGES = "CommonInfoUnit.images";
    String TITLE = "CommonInfoUnit.title";
    String URI = "CommonInfoUnit.uri";
    String THUMBNAIL = "CommonInfoUnit.thumbnail";
    String DESCRIPTION = "CommonInfoUnit.description";
    String REDUCED_DESCRIPTION = "CommonInfoUnit.reduced_description";
    String CONTENT_ID = "CommonInfoUnit.content_id";
    String TECHNICALLY_PLAYABLE = "CommonInfoUnit.technically_playable";
    String ANALYTICS_SUB_OBJECT_ID = "CommonInfoUnit.analytics_sub_object_id";
    String CHILDREN = "CommonInfoUnit.children";

    String getUri();

    void setUri(String uri);

    String getChildren();

    /**
     * Superseded by getImages() and getImage(ImageUsage).
     */
    @Deprecated
    String getThumbnail();

    ItvCommonObject.Image getImage(ImageUsage usage);

    boolean hasImage(ImageUsage usage);

    String getContentId();

    ImageUsage getDefaultImageUsage();

    String getTitle();

    void setTitle(String title);

    String getDescription();

    String getAnalyticsSubObjectId();

    void setImages(List<ItvCommonObject.Image> images);

    List<ItvCommonObject.Image> getImages();

    /**
     * Implementers that do not override this report BACKOFFICE as their source.
     */
    default ExternalSourceType getExternalSourceType() {
        return ExternalSourceType.BACKOFFICE;
    }

    /**
     * Reads the static ItvCommonObject.transcoderAvailable flag, so every instance that does not
     * override this returns the same value.
     */
    default boolean isTranscoderAvailable() {
        return ItvCommonObject.transcoderAvailable;
    }

    boolean isTechnicallyPlayable();

}
