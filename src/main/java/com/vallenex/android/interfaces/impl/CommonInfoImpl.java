/*
 * Reads the fields that every content item shares (title, links, images, content type) and its
 * parental data straight from the backing JSON, using the keys TvChannelDefaults.toJSON writes.
 * Getters return null, false or 0 when a key is missing. Setters write into the same JSON through
 * JsonUnit.put, so a later toJSON or parcel carries the change. Parental checks combine the adult
 * flag with the rating stored in parentalLevel.
 */
package com.vallenex.android.interfaces.impl;

import android.os.Parcel;

import com.vallenex.android.ItvCommonObject.Image;
import com.vallenex.android.ParentalControlManager;
import com.vallenex.android.constants.ImageUsage;
import com.vallenex.android.constants.ItvObjectType;
import com.vallenex.android.interfaces.CommonInfoUnit;
import com.vallenex.android.interfaces.CommonInfoUnitDefaults;
import com.vallenex.android.interfaces.ParentallyRestrictedUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** CommonInfoUnit and ParentallyRestrictedUnit over the JSON that TvChannel.toJSON writes. */
public class CommonInfoImpl extends JsonUnit implements CommonInfoUnit, ParentallyRestrictedUnit {
    public static final Creator<CommonInfoImpl> CREATOR = creator(CommonInfoImpl::new, CommonInfoImpl[]::new);

    public CommonInfoImpl(JSONObject json) {
        super(json);
    }

    private CommonInfoImpl(Parcel in) {
        super(in);
    }

    /** A new list on each call. */
    @Override
    public List<Image> getImages() {
        // Walks images.image; a missing holder or array gives an empty list, and editing the
        // returned list does not change the JSON.
        List<Image> images = new ArrayList<>();
        JSONObject holder = json.optJSONObject("images");
        JSONArray array = holder == null ? null : holder.optJSONArray("image");
        for (int i = 0; array != null && i < array.length(); i++) {
            images.add(new Image(array.optJSONObject(i)));
        }
        return images;
    }

    @Override
    public void setImages(List<Image> images) {
        JSONArray array = new JSONArray();
        for (Image image : images) {
            array.put(image.toJSON());
        }
        // Replaces the whole images holder with a new images.image array, the same layout
        // getImages reads, so any earlier images are dropped.
        put("images", new JSONObject(Collections.singletonMap("image", array)));
    }

    @Override
    public Image getImage(ImageUsage usage) {
        // The first image in stored order with that usage wins; the result is null when none
        // matches.
        for (Image image : getImages()) {
            if (image.getUsage() == usage) {
                return image;
            }
        }
        return null;
    }

    @Override
    public ImageUsage getDefaultImageUsage() {
        List<Image> images = getImages();
        return images.isEmpty() ? null : images.get(0).getUsage();
    }

    public boolean hasImage(ImageUsage usage) { return CommonInfoUnitDefaults.hasImage(this, usage); }
    public String getUri() { return json.optString("uri", null); }
    public void setUri(String uri) { put("uri", uri); }
    public String getTitle() { return json.optString("title", null); }
    public void setTitle(String title) { put("title", title); }
    public String getChildren() { return json.optString("children", null); }
    public String getThumbnail() { return json.optString("thumbnail", null); }
    public String getContentId() { return json.optString("contentId", null); }
    public String getDescription() { return json.optString("description", null); }
    public String getAnalyticsSubObjectId() { return json.optString("analyticsSubObjectId", null); }
    /**
     * Read from the stored flag, not worked out from the resources; a missing flag is false.
     */
    public boolean isTechnicallyPlayable() { return json.optBoolean("technicallyPlayable"); }

    @Override
    public ParentalControlManager.AssetParentalData getRatingData() {
        String rating = getRating();
        // No parentalLevel gives null, which isAdultOrRatingIsAdult treats as not adult by rating.
        return rating == null ? null : new ParentalControlManager.AssetParentalData(rating);
    }

    @Override
    public boolean isAdultOrRatingIsAdult() {
        ParentalControlManager.AssetParentalData data = getRatingData();
        // Either the adult flag or an adult rating is enough; the flag is checked first.
        return isMarkedAsRestricted() || (data != null && data.isAdult());
    }

    /**
     * A missing contentType passes null to valueOfOpt.
     */
    public ItvObjectType getType() { return ItvObjectType.valueOfOpt(json.optString("contentType", null)); }
    public ParentalControlManager.Response getParentalResponseObject() { return ParentalControlManager.check(this); }
    public boolean isRestricted() { return getParentalResponseObject() == ParentalControlManager.Response.RESTRICTED; }
    /**
     * Accepts both the boolean that TvChannelDefaults.toJSON writes and a number: true or 1 gives
     * 1, false or a missing key gives 0, and any other number passes through unchanged.
     */
    public int getAdult() { return json.optBoolean("adult") ? 1 : json.optInt("adult"); }
    /**
     * Only exactly 1 counts, so an adult value of 2 is not marked restricted.
     */
    public boolean isMarkedAsRestricted() { return getAdult() == 1; }
    public String getRating() { return json.optString("parentalLevel", null); }
}
