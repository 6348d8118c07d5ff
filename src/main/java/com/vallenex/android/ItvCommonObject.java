/*
 * Wraps a backoffice content item. One CommonInfoImpl, read from the item's JSON, serves as both
 * its common-info unit and its parental-restriction unit, and every getter forwards to one of
 * those two units. The object travels through a Parcel as those two units, written and read in the
 * same order. Its identity is its URI, and toJSON gives a short summary rather than the JSON it
 * was built from.
 */
package com.vallenex.android;

import android.os.Parcel;

import com.vallenex.android.constants.ExternalSourceType;
import com.vallenex.android.constants.ImageUsage;
import com.vallenex.android.constants.ItvObjectType;
import com.vallenex.android.interfaces.CommonInfo;
import com.vallenex.android.interfaces.CommonInfoUnit;
import com.vallenex.android.interfaces.ParentallyRestrictedUnit;
import com.vallenex.android.interfaces.impl.CommonInfoImpl;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** A backoffice content object: its units read the JSON it is built from; getters forward to them. */
public class ItvCommonObject extends ItvObject implements CommonInfo {
    /** Whether the backoffice transcodes images for this device. */
    public static boolean transcoderAvailable = false;

    /**
     * Source of the title, URI, images, content id and description; replacing it through
     * setCommonInfo changes all of those getters at once.
     */
    private CommonInfoUnit commonInfo;
    /**
     * Source of type, rating and adult data; it can be replaced separately from commonInfo.
     */
    private ParentallyRestrictedUnit restriction;

    public ItvCommonObject(JSONObject json) {
        super(json, null);
        // The same instance fills both roles, so right after construction both fields refer to one
        // object.
        CommonInfoImpl unit = new CommonInfoImpl(json);
        commonInfo = unit;
        restriction = unit;
    }

    /** An object with no content yet. */
    protected ItvCommonObject() {
        this(new JSONObject());
    }

    protected ItvCommonObject(Parcel in) {
        // The parent is given no JSON; all content comes from the two parcelables read below.
        super(null, null);
        // Each unit is read as its own parcelable, so after a round trip the two fields hold
        // separate objects even if they were one before parceling.
        commonInfo = in.readParcelable(ItvCommonObject.class.getClassLoader());
        restriction = in.readParcelable(ItvCommonObject.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the constructor that reads a Parcel: common info first, then
        // restriction; subclasses append after these two.
        dest.writeParcelable(commonInfo, flags);
        dest.writeParcelable(restriction, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    protected String getUniqueId() {
        // Equality therefore follows the URI: two objects of the same class with the same URI are
        // equal, and so are two with null URIs.
        return getUri();
    }

    @Override
    public JSONObject toJSON() {
        try {
            // Carries only these four fields, so the result is a summary of the object, not the
            // JSON it was built from.
            return new JSONObject().put("contentId", getContentId()).put("contentType", getType().name())
                    .put("title", getTitle()).put("uri", getUri());
        } catch (JSONException e) {
            // The keys are literals and the values are strings, so put is not expected to fail;
            // wrapping the exception keeps toJSON free of checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    public CommonInfoUnit getCommonInfoUnit() { return commonInfo; }
    /**
     * Later forwarding calls read the new unit; the restriction unit is left unchanged.
     */
    public void setCommonInfo(CommonInfoUnit unit) { commonInfo = unit; }
    public ParentallyRestrictedUnit getParentallyRestrictedUnit() { return restriction; }
    public void setParentallyRestrictedUnit(ParentallyRestrictedUnit unit) { restriction = unit; }

    /**
     * Everything from here through getImages is forwarded to commonInfo.
     */
    public String getUri() { return commonInfo.getUri(); }
    public void setUri(String uri) { commonInfo.setUri(uri); }
    public String getChildren() { return commonInfo.getChildren(); }
    public String getThumbnail() { return commonInfo.getThumbnail(); }
    public Image getImage(ImageUsage usage) { return commonInfo.getImage(usage); }
    public boolean hasImage(ImageUsage usage) { return commonInfo.hasImage(usage); }
    public String getTitle() { return commonInfo.getTitle(); }
    public void setTitle(String title) { commonInfo.setTitle(title); }
    /**
     * ItvPlayableObject overrides this to use its playable data instead of the common-info unit.
     */
    public boolean isTechnicallyPlayable() { return commonInfo.isTechnicallyPlayable(); }
    public String getContentId() { return commonInfo.getContentId(); }
    public ImageUsage getDefaultImageUsage() { return commonInfo.getDefaultImageUsage(); }
    public String getDescription() { return commonInfo.getDescription(); }
    public String getAnalyticsSubObjectId() { return commonInfo.getAnalyticsSubObjectId(); }
    public ExternalSourceType getExternalSourceType() { return commonInfo.getExternalSourceType(); }
    public void setImages(List<Image> images) { commonInfo.setImages(images); }
    public List<Image> getImages() { return commonInfo.getImages(); }

    /**
     * Everything from here to the end of the class is forwarded to the restriction unit, including
     * the content type that toJSON writes.
     */
    public ParentalControlManager.AssetParentalData getRatingData() { return restriction.getRatingData(); }
    public ItvObjectType getType() { return restriction.getType(); }
    public ParentalControlManager.Response getParentalResponseObject() { return restriction.getParentalResponseObject(); }
    public boolean isRestricted() { return restriction.isRestricted(); }
    public int getAdult() { return restriction.getAdult(); }
    public boolean isMarkedAsRestricted() { return restriction.isMarkedAsRestricted(); }
    public String getRating() { return restriction.getRating(); }
    public boolean isAdultOrRatingIsAdult() { return restriction.isAdultOrRatingIsAdult(); }

    /** An image: the JSON {"url", "usage" (POSTER when absent), ...}. */
    public static class Image {
        /**
         * Stored without a copy; toJSON returns this same instance, so edits made through either
         * are seen by both.
         */
        private final JSONObject json;

        public Image(JSONObject json) {
            this.json = json;
        }

        public ImageUsage getUsage() {
            // With no "usage" key the default is POSTER, so {"url": ...} gives POSTER. A value
            // that names no ImageUsage constant makes valueOf throw IllegalArgumentException.
            return ImageUsage.valueOf(json.optString("usage", ImageUsage.POSTER.name()));
        }

        public JSONObject toJSON() {
            return json;
        }
    }
}
