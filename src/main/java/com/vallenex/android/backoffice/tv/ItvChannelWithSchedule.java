package com.vallenex.android.backoffice.tv;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenex.android.ItvCommonObject;
import com.vallenex.android.ItvObject;
import com.vallenex.android.ParentalControlManager;
import com.vallenex.android.constants.ExternalSourceType;
import com.vallenex.android.constants.ImageUsage;
import com.vallenex.android.constants.ItvObjectType;
import com.vallenex.android.interfaces.ChannelScheduleCarrier;
import com.vallenex.android.interfaces.CommonInfo$_CC;
import com.vallenex.android.interfaces.CommonInfoUnit;
import com.vallenex.android.interfaces.CommonInfoUnit$_CC;
import com.vallenex.android.interfaces.ParentallyRestrictedUnit;
import com.vallenex.android.interfaces.ParentalyRestricted$_CC;
import com.vallenex.android.interfaces.Playable;
import com.vallenex.android.interfaces.Playable$_CC;
import com.vallenex.android.interfaces.PlayableResource;
import com.vallenex.android.interfaces.PlayableUnit;
import com.vallenex.android.interfaces.TvChannel;
import com.vallenex.android.interfaces.TvChannel$_CC;
import com.vallenex.android.interfaces.TvChannelUnit;
import com.vallenex.android.interfaces.TvProgram;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A {@link com.vallenex.android.interfaces.ChannelScheduleCarrier ChannelScheduleCarrier} that pairs a TV channel with its schedule.
 */
public class ItvChannelWithSchedule extends ItvObject implements TvChannel, ChannelScheduleCarrier, Parcelable {

    /**
     * Constructor based on {@link com.vallenex.android.interfaces.TvChannel TvChannel} and {@link com.vallenex.android.interfaces.TvProgram TvProgram} objects
     * @param channel the TV Channel
     * @param schedule the TV Channel's Schedule
     */
    public ItvChannelWithSchedule(TvChannel channel, TvProgram schedule) {
        // The base object is given no data. Content comes from the wrapped channel through the
        // delegating methods below.
        super(null, null);
        // The reference is stored, not copied, so the setters below change the caller's channel
        // object. Null is not rejected, and a null channel makes the delegating methods throw
        // NullPointerException.
        mChannel = channel;
        mSchedule = schedule;
    }

    public ItvChannelWithSchedule(Parcel parcel) {
        super(null, null);
        // Must read in the same order writeToParcel writes: channel first, then schedule. The
        // class loaders given here are the ones used to find the concrete classes stored in the
        // parcel.
        mChannel = parcel.readParcelable(ItvChannelObject.class.getClassLoader());
        mSchedule = parcel.readParcelable(ItvTvAssetObject.class.getClassLoader());
    }

    @Override
    public Playable clone() {
        // Clones only the channel, so the result is not an ItvChannelWithSchedule and has no
        // schedule. Throws ClassCastException if the channel passed to the constructor is not a
        // PlayableUnit.
        return ((PlayableUnit) mChannel).clone();
    }

    @Override
    public boolean isAdultOrRatingIsAdult() {
        // Each interface default receives the wrapper itself, so any getter it calls on this
        // object resolves through the overrides in this class.
        return ParentalyRestricted$_CC.$default$isAdultOrRatingIsAdult(this);
    }

    @Override
    public int getAdult() {
        return ParentalyRestricted$_CC.$default$getAdult(this);
    }

    @Override
    public boolean isRestricted() {
        return ParentalyRestricted$_CC.$default$isRestricted(this);
    }

    @Override
    public ParentalControlManager.Response getParentalResponseObject() {
        return ParentalyRestricted$_CC.$default$getParentalResponseObject(this);
    }

    @Override
    public ParentalControlManager.AssetParentalData getRatingData() {
        return ParentalyRestricted$_CC.$default$getRatingData(this);
    }

    @Override
    public boolean isMarkedAsRestricted() {
        return ParentalyRestricted$_CC.$default$isMarkedAsRestricted(this);
    }

    @Override
    public String getRating() {
        return ParentalyRestricted$_CC.$default$getRating(this);
    }

    @Override
    public void setTvChannelUnit(TvChannelUnit tvChannelUnit) {
        // Delegates to the wrapped channel, so the change is visible to every holder of that
        // channel.
        mChannel.setTvChannelUnit(tvChannelUnit);
    }

    @Override
    public TvChannelUnit getTvChannelUnit() {
        return mChannel.getTvChannelUnit();
    }

    @Override
    public int getChannelId() {
        return TvChannel$_CC.$default$getChannelId(this);
    }

    @Override
    public String getChannelNumber() {
        return TvChannel$_CC.$default$getChannelNumber(this);
    }

    @Override
    public TvChannelUnit.ChannelType getChannelType() {
        return TvChannel$_CC.$default$getChannelType(this);
    }

    @Override
    public String getCallSign() {
        return TvChannel$_CC.$default$getCallSign(this);
    }

    @Override
    public int getChannelIntNumber() {
        return TvChannel$_CC.$default$getChannelIntNumber(this);
    }

    @Override
    public boolean isNDVREnabled() {
        return TvChannel$_CC.$default$isNDVREnabled(this);
    }

    @Override
    public boolean isCatchupEnabled() {
        return TvChannel$_CC.$default$isCatchupEnabled(this);
    }

    @Override
    public String getContentId() {
        return CommonInfo$_CC.$default$getContentId(this);
    }

    @Override
    public String getAnalyticsObjectId() {
        return Playable$_CC.$default$getAnalyticsObjectId(this);
    }

    @Override
    public String getAnalyticsSubObjectId() {
        return CommonInfo$_CC.$default$getAnalyticsSubObjectId(this);
    }

    @Override
    public void setCommonInfo(CommonInfoUnit info) {
        mChannel.setCommonInfo(info);
    }

    @Override
    public CommonInfoUnit getCommonInfoUnit() {
        return mChannel.getCommonInfoUnit();
    }

    @Override
    public void setImages(List images) {
        CommonInfo$_CC.$default$setImages(this, images);
    }

    @Override
    public List getImages() {
        return CommonInfo$_CC.$default$getImages(this);
    }

    @Override
    public ItvCommonObject.Image getImage(ImageUsage usage) {
        return CommonInfo$_CC.$default$getImage(this, usage);
    }

    @Override
    public ImageUsage getDefaultImageUsage() {
        return CommonInfo$_CC.$default$getDefaultImageUsage(this);
    }

    @Override
    public String getChildren() {
        return CommonInfo$_CC.$default$getChildren(this);
    }

    @Override
    public void setTitle(String name) {
        CommonInfo$_CC.$default$setTitle(this, name);
    }

    @Override
    public String getTitle() {
        return CommonInfo$_CC.$default$getTitle(this);
    }

    @Override
    public String getThumbnail() {
        return CommonInfo$_CC.$default$getThumbnail(this);
    }

    @Override
    public ExternalSourceType getExternalSourceType() {
        return CommonInfo$_CC.$default$getExternalSourceType(this);
    }

    @Override
    public void setUri(String uri) {
        CommonInfo$_CC.$default$setUri(this, uri);
    }

    @Override
    public String getUri() {
        return CommonInfo$_CC.$default$getUri(this);
    }

    @Override
    public String getDescription() {
        return CommonInfo$_CC.$default$getDescription(this);
    }

    @Override
    public void setPlayableUnit(PlayableUnit playableUnit) {
        mChannel.setPlayableUnit(playableUnit);
    }

    @Override
    public PlayableUnit getPlayableUnit() {
        return mChannel.getPlayableUnit();
    }

    @Override
    public int getDuration() {
        // Always -1. The schedule is never consulted for a length.
        return -1;
    }

    @Override
    public int getDurationWithPads() {
        return Playable$_CC.$default$getDurationWithPads(this);
    }

    @Override
    public int getEndCreditsDuration() {
        // Always 0, whatever the channel or schedule hold.
        return 0;
    }

    @Override
    public String getPlayableId() {
        return Playable$_CC.$default$getPlayableId(this);
    }

    @Override
    public int getPadin() {
        return Playable$_CC.$default$getPadin(this);
    }

    @Override
    public void setPlayable(Playable playable) {
        Playable$_CC.$default$setPlayable(this, playable);
    }

    @Override
    public int getPadout() {
        return Playable$_CC.$default$getPadout(this);
    }

    @Override
    public PlayableResource getPlayableResource(PlayableResource.Protocol protocol, int priority) {
        return Playable$_CC.$default$getPlayableResource(this, protocol, priority);
    }

    @Override
    public PlayableResource getDefaultPlayableResource() {
        return Playable$_CC.$default$getDefaultPlayableResource(this);
    }

    @Override
    public ArrayList<PlayableResource> getMultiplePlayableResources() {
        return Playable$_CC.$default$getMultiplePlayableResources(this);
    }

    @Override
    public boolean isPlaybackDenied(PlayableUnit.DeniedPlatform platform) {
        return Playable$_CC.$default$isPlaybackDenied(this, platform);
    }

    @Override
    public boolean isPlayableDirectly() {
        return Playable$_CC.$default$isPlayableDirectly(this);
    }

    @Override
    public boolean isTrickplayAllowed() {
        return Playable$_CC.$default$isTrickplayAllowed(this);
    }

    @Override
    public boolean isTechnicallyPlayable() {
        return Playable$_CC.$default$isTechnicallyPlayable(this);
    }

    @Override
    public int getPosition() {
        return Playable$_CC.$default$getPosition(this);
    }

    @Override
    public void setPosition(int position) {
        Playable$_CC.$default$setPosition(this, position);
    }

    @Override
    public boolean isWatched() {
        // Always false, whatever setIsWatched is given.
        return false;
    }

    @Override
    public void setIsWatched(boolean isWatched) {
        Playable$_CC.$default$setIsWatched(this, isWatched);
    }

    @Override
    public boolean isBookmarkSupported() {
        return Playable$_CC.$default$isBookmarkSupported(this);
    }

    @Override
    public boolean isTranscoderAvailable() {
        return CommonInfoUnit$_CC.$default$isTranscoderAvailable(this);
    }

    @Override
    public boolean hasImage(ImageUsage usage) {
        return CommonInfoUnit$_CC.$default$hasImage(this, usage);
    }

    @Override
    public void setParentallyRestrictedUnit(ParentallyRestrictedUnit parentallyRestrictedUnit) {
        mChannel.setParentallyRestrictedUnit(parentallyRestrictedUnit);
    }

    @Override
    public ParentallyRestrictedUnit getParentallyRestrictedUnit() {
        return mChannel.getParentallyRestrictedUnit();
    }

    @Override
    public ItvObjectType getType() {
        return ParentalyRestricted$_CC.$default$getType(this);
    }

    @Override
    protected String getUniqueId() {
        // Identity comes from the URI, so two wrappers with the same URI share a unique id even
        // when their schedules differ.
        return getUri();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the parcel constructor, which reads the channel first and the
        // schedule second.
        dest.writeParcelable(mChannel, flags);
        dest.writeParcelable(mSchedule, flags);
    }

    @Override
    public int describeContents() {
        // Writes no file descriptors, so no special content flags apply.
        return 0;
    }

    @Override
    public TvChannel getChannel() {
        return mChannel;
    }

    @Override
    public TvProgram getSchedule() {
        return mSchedule;
    }

    @Override
    public JSONObject toJSON() {
        try {
            // The interface default may throw checked exceptions that this signature does not
            // declare. They are rethrown unchanged rather than wrapped.
            return TvChannel$_CC.$default$toJSON(this);
        } catch (Throwable undeclared) {
            // sneakyThrow never returns, and the throw keyword here lets the compiler see that
            // this path ends.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Rethrows any throwable, including checked ones, without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so it never fails, and the original throwable reaches the
        // caller as is.
        throw (T) thrown;
    }

    /**
     * Final and never reassigned after construction. getChannel and getSchedule return these exact
     * references.
     */
    private final TvChannel mChannel;
    private final TvProgram mSchedule;

    /**
     * Parcelable requirement.
     */
    public static final Parcelable.Creator<ItvChannelWithSchedule> CREATOR = new Parcelable.Creator<ItvChannelWithSchedule>() {

        @Override
        public ItvChannelWithSchedule createFromParcel(Parcel source) {
            // Builds the object through the parcel constructor, which relies on the write order in
            // writeToParcel.
            return new ItvChannelWithSchedule(source);
        }

        @Override
        public ItvChannelWithSchedule[] newArray(int size) {
            return new ItvChannelWithSchedule[size];
        }
    };
}
