/*
 * Schedule data of one programme read from JSON: start, end and expiry times, feature flags and
 * the recording task. Time checks take the caller's now, except isCurrentlyRunning, which reads
 * the system clock. The channel is held outside the JSON, set by setChannel, and travels only in
 * the parcel, written after the JSON text.
 */
package com.vallenex.android.interfaces.impl;

import android.os.Parcel;

import com.vallenex.android.constants.Task;
import com.vallenex.android.interfaces.TvChannel;
import com.vallenex.android.interfaces.TvProgramUnit;

import java.time.Instant;

import org.json.JSONObject;

/** TvProgramUnit over the JSON (times in ms since the epoch); its parcel carries the channel too. */
public class TvProgramImpl extends JsonUnit implements TvProgramUnit {
    public static final Creator<TvProgramImpl> CREATOR = creator(TvProgramImpl::new, TvProgramImpl[]::new);

    private TvChannel channel;

    public TvProgramImpl(JSONObject json) {
        super(json);
    }

    private TvProgramImpl(Parcel in) {
        super(in);
        // Same order as writeToParcel; a null channel round-trips as null.
        channel = in.readParcelable(TvProgramImpl.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(channel, flags);
    }

    /** From the start until expiry. */
    @Override
    public boolean isCatchupEnabled(long now) {
        // Example: with start 1000 and expires 5000, now 3000 gives true while 500 and 5000 give
        // false; the catchupEnabled flag must also be set.
        return json.optBoolean("catchupEnabled") && getStartDateTime() <= now && !isExpired(now);
    }

    @Override
    public boolean isCurrentlyRunning() {
        long now = System.currentTimeMillis();
        // Half-open range: running at the start instant, finished at the end instant.
        return getStartDateTime() <= now && now < getEndDateTime();
    }

    @Override
    public boolean isExpired(long now) {
        // An expiry of 0 or a missing one never expires; at the expiry instant the programme
        // counts as expired.
        return getExpiresDateTime() > 0 && now >= getExpiresDateTime();
    }

    /** ISO-8601, UTC. */
    @Override
    public String getExpiresDateTimeString() {
        // Null when there is no expiry.
        return getExpiresDateTime() > 0 ? Instant.ofEpochMilli(getExpiresDateTime()).toString() : null;
    }

    @Override
    public void scheduleForRecording(Task task) {
        // A null task removes the key, so isScheduled then returns null.
        put("task", task == null ? null : task.name());
    }

    @Override
    public Task isScheduled() {
        // A stored name with no matching Task constant throws IllegalArgumentException.
        return json.has("task") ? Task.valueOf(json.optString("task")) : null;
    }

    /**
     * Missing times read as 0.
     */
    public long getStartDateTime() { return json.optLong("start"); }
    public long getEndDateTime() { return json.optLong("end"); }
    public long getExpiresDateTime() { return json.optLong("expires"); }
    public boolean isHD() { return json.optBoolean("hd"); }
    public boolean isCC() { return json.optBoolean("cc"); }
    public ScheduleType getScheduleType() { return ScheduleType.from(json.optString("scheduleType", null)); }
    public String getYear() { return json.optString("year", null); }
    public int getChannelId() { return json.optInt("channelId"); }
    public boolean isNdvrEnabled() { return json.optBoolean("ndvrEnabled"); }
    public boolean isRestartEnabled() { return json.optBoolean("restartEnabled"); }
    public boolean isNetworkPauseLtvEnabled() { return json.optBoolean("networkPauseLtvEnabled"); }
    public boolean isCatchupTrickplayEnabled() { return json.optBoolean("catchupTrickplay"); }
    public boolean isNetworkPauseLtvTrickplayEnabled() { return json.optBoolean("networkPauseLtvTrickplay"); }
    public boolean isRestartTrickplayEnabled() { return json.optBoolean("restartTrickplay"); }
    public void setChannel(TvChannel channel) { this.channel = channel; }
    public TvChannel getChannel() { return channel; }
    public String getProgramId() { return json.optString("programId", null); }
    public boolean isRepeat() { return json.optBoolean("repeat"); }
}
