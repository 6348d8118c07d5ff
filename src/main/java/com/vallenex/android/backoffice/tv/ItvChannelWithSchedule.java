/*
 * Wraps a TV channel and its schedule program in one object that itself acts as a channel, a
 * playable item and a parentally restricted item. Calls that set or get the underlying info units
 * (channel, common info, playable, parental) go straight to the wrapped channel. Derived queries
 * instead hand this wrapper to the shared default helper classes. A few playback values are fixed
 * here. The two wrapped objects go into a Parcel channel first and schedule second, and the static
 * creator rebuilds the wrapper from that stream.
 */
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
import com.vallenex.android.interfaces.CommonInfoDefaults;
import com.vallenex.android.interfaces.CommonInfoUnit;
import com.vallenex.android.interfaces.CommonInfoUnitDefaults;
import com.vallenex.android.interfaces.ParentallyRestrictedUnit;
import com.vallenex.android.interfaces.ParentalyRestrictedDefaults;
import com.vallenex.android.interfaces.Playable;
import com.vallenex.android.interfaces.PlayableDefaults;
import com.vallenex.android.interfaces.PlayableResource;
import com.vallenex.android.interfaces.PlayableUnit;
import com.vallenex.android.interfaces.TvChannel;
import com.vallenex.android.interfaces.TvChannelDefaults;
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
        // Neither argument is checked for null; a null channel only fails later, when a delegating
        // method dereferences it.
        super(null, null);
        mChannel = channel;
        mSchedule = schedule;
    }

    public ItvChannelWithSchedule(Parcel parcel) {
        super(null, null);
        // Reads must follow the order writeToParcel writes, channel first and then schedule. Each
        // read uses the class loader of the concrete class expected for that slot.
        mChannel = parcel.readParcelable(ItvChannelObject.class.getClassLoader());
        mSchedule = parcel.readParcelable(ItvTvAssetObject.class.getClassLoader());
    }

    @Override
    public Playable clone() {
        // Returns a copy of the wrapped channel alone, not a new wrapper, so the schedule is not
        // carried over. Throws ClassCastException if the channel does not also implement
        // PlayableUnit.
        return ((PlayableUnit) mChannel).clone();
    }

    @Override
    public boolean isAdultOrRatingIsAdult() {
        // The helper receives this wrapper rather than the channel; its
        // getParentallyRestrictedUnit forwards to the channel.
        return ParentalyRestrictedDefaults.isAdultOrRatingIsAdult(this);
    }

    @Override
    public int getAdult() {
        return ParentalyRestrictedDefaults.getAdult(this);
    }

    @Override
    public boolean isRestricted() {
        return ParentalyRestrictedDefaults.isRestricted(this);
    }

    @Override
    public ParentalControlManager.Response getParentalResponseObject() {
        return ParentalyRestrictedDefaults.getParentalResponseObject(this);
    }

    @Override
    public ParentalControlManager.AssetParentalData getRatingData() {
        return ParentalyRestrictedDefaults.getRatingData(this);
    }

    @Override
    public boolean isMarkedAsRestricted() {
        return ParentalyRestrictedDefaults.isMarkedAsRestricted(this);
    }

    @Override
    public String getRating() {
        return ParentalyRestrictedDefaults.getRating(this);
    }

    @Override
    public void setTvChannelUnit(TvChannelUnit tvChannelUnit) {
        // Changes the wrapped channel object itself, so every other holder of that channel sees
        // the new unit too.
        mChannel.setTvChannelUnit(tvChannelUnit);
    }

    @Override
    public TvChannelUnit getTvChannelUnit() {
        return mChannel.getTvChannelUnit();
    }

    @Override
    public int getChannelId() {
        return TvChannelDefaults.getChannelId(this);
    }

    @Override
    public String getChannelNumber() {
        return TvChannelDefaults.getChannelNumber(this);
    }

    @Override
    public TvChannelUnit.ChannelType getChannelType() {
        return TvChannelDefaults.getChannelType(this);
    }

    @Override
    public String getCallSign() {
        return TvChannelDefaults.getCallSign(this);
    }

    @Override
    public int getChannelIntNumber() {
        return TvChannelDefaults.getChannelIntNumber(this);
    }

    @Override
    public boolean isNDVREnabled() {
        return TvChannelDefaults.isNDVREnabled(this);
    }

    @Override
    public boolean isCatchupEnabled() {
        return TvChannelDefaults.isCatchupEnabled(this);
    }

    @Override
    public String getContentId() {
        // Like the other default-backed getters, this passes the wrapper to the helper, so any
        // override here changes what the helper sees.
        return CommonInfoDefaults.getContentId(this);
    }

    @Override
    public String getAnalyticsObjectId() {
        return PlayableDefaults.getAnalyticsObjectId(this);
    }

    @Override
    public String getAnalyticsSubObjectId() {
        return CommonInfoDefaults.getAnalyticsSubObjectId(this);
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
        CommonInfoDefaults.setImages(this, images);
    }

    @Override
    public List getImages() {
        return CommonInfoDefaults.getImages(this);
    }

    @Override
    public ItvCommonObject.Image getImage(ImageUsage usage) {
        return CommonInfoDefaults.getImage(this, usage);
    }

    @Override
    public ImageUsage getDefaultImageUsage() {
        return CommonInfoDefaults.getDefaultImageUsage(this);
    }

    @Override
    public String getChildren() {
        return CommonInfoDefaults.getChildren(this);
    }

    @Override
    public void setTitle(String name) {
        CommonInfoDefaults.setTitle(this, name);
    }

    @Override
    public String getTitle() {
        return CommonInfoDefaults.getTitle(this);
    }

    @Override
    public String getThumbnail() {
        return CommonInfoDefaults.getThumbnail(this);
    }

    @Override
    public ExternalSourceType getExternalSourceType() {
        return CommonInfoDefaults.getExternalSourceType(this);
    }

    @Override
    public void setUri(String uri) {
        CommonInfoDefaults.setUri(this, uri);
    }

    @Override
    public String getUri() {
        return CommonInfoDefaults.getUri(this);
    }

    @Override
    public String getDescription() {
        return CommonInfoDefaults.getDescription(this);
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
        // Fixed at -1 rather than taken from the channel or schedule; getDurationWithPads below
        // still goes through the helper with this object.
        return -1;
    }

    @Override
    public int getDurationWithPads() {
        return PlayableDefaults.getDurationWithPads(this);
    }

    @Override
    public int getEndCreditsDuration() {
        // Fixed at zero: the wrapper reports no end credits.
        return 0;
    }

    @Override
    public String getPlayableId() {
        return PlayableDefaults.getPlayableId(this);
    }

    @Override
    public int getPadin() {
        return PlayableDefaults.getPadin(this);
    }

    @Override
    public void setPlayable(Playable playable) {
        PlayableDefaults.setPlayable(this, playable);
    }

    @Override
    public int getPadout() {
        return PlayableDefaults.getPadout(this);
    }

    @Override
    public PlayableResource getPlayableResource(PlayableResource.Protocol protocol, int encryption) {
        return PlayableDefaults.getPlayableResource(this, protocol, encryption);
    }

    @Override
    public PlayableResource getDefaultPlayableResource() {
        return PlayableDefaults.getDefaultPlayableResource(this);
    }

    @Override
    public ArrayList<PlayableResource> getMultiplePlayableResources() {
        return PlayableDefaults.getMultiplePlayableResources(this);
    }

    @Override
    public boolean isPlaybackDenied(PlayableUnit.DeniedPlatform platform) {
        return PlayableDefaults.isPlaybackDenied(this, platform);
    }

    @Override
    public boolean isPlayableDirectly() {
        return PlayableDefaults.isPlayableDirectly(this);
    }

    @Override
    public boolean isTrickplayAllowed() {
        return PlayableDefaults.isTrickplayAllowed(this);
    }

    @Override
    public boolean isTechnicallyPlayable() {
        return PlayableDefaults.isTechnicallyPlayable(this);
    }

    @Override
    public int getPosition() {
        return PlayableDefaults.getPosition(this);
    }

    @Override
    public void setPosition(int position) {
        PlayableDefaults.setPosition(this, position);
    }

    @Override
    public boolean isWatched() {
        // Fixed at false; setIsWatched below passes its value to the helper, but this getter never
        // reads it back.
        return false;
    }

    @Override
    public void setIsWatched(boolean isWatched) {
        PlayableDefaults.setIsWatched(this, isWatched);
    }

    @Override
    public boolean isBookmarkSupported() {
        return PlayableDefaults.isBookmarkSupported(this);
    }

    @Override
    public boolean isTranscoderAvailable() {
        return CommonInfoUnitDefaults.isTranscoderAvailable(this);
    }

    @Override
    public boolean hasImage(ImageUsage usage) {
        return CommonInfoUnitDefaults.hasImage(this, usage);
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
        return ParentalyRestrictedDefaults.getType(this);
    }

    @Override
    protected String getUniqueId() {
        // Identity comes from the URI rather than from either wrapped object, so two wrappers that
        // report the same URI share an id even when their schedules differ.
        return getUri();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order of channel then schedule must match the Parcel constructor. A null field
        // is written as a null marker and read back as null.
        dest.writeParcelable(mChannel, flags);
        dest.writeParcelable(mSchedule, flags);
    }

    @Override
    public int describeContents() {
        // Zero, as the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public TvChannel getChannel() {
        // Returns the wrapped object itself, so changes made through it also alter what this
        // wrapper's delegating methods report.
        return mChannel;
    }

    @Override
    public TvProgram getSchedule() {
        return mSchedule;
    }

    @Override
    public JSONObject toJSON() {
        try {
            // Any throwable from the helper, checked or not, is rethrown unchanged, so toJSON
            // needs no throws clause. The throw keyword only satisfies the compiler, because
            // sneakyThrow never returns normally.
            return TvChannelDefaults.toJSON(this);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Rethrows any throwable, including checked ones, without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the compiler asks for no handler.
        // The cast is erased at runtime, so the original exception object propagates with its real
        // type.
        throw (T) thrown;
    }

    /**
     * Both fields are set once in a constructor and never replaced; no other fields are declared
     * in this class.
     */
    private final TvChannel mChannel;
    private final TvProgram mSchedule;

    /**
     * Parcelable requirement.
     */
    public static final Parcelable.Creator<ItvChannelWithSchedule> CREATOR = new Parcelable.Creator<ItvChannelWithSchedule>() {

        @Override
        public ItvChannelWithSchedule createFromParcel(Parcel source) {
            // Android finds this static CREATOR by name to rebuild the object. Reading is left to
            // the Parcel constructor, so the field order is kept in one place.
            return new ItvChannelWithSchedule(source);
        }

        @Override
        public ItvChannelWithSchedule[] newArray(int size) {
            // Used when a Parcel holds an array of wrappers; every slot starts as null and is
            // filled by the caller.
            return new ItvChannelWithSchedule[size];
        }
    };
}
