/*
 * Turns any Playable into a programme by forwarding every schedule, recording, catch-up and
 * channel query to the unit that getTvProgramUnit returns. An implementer supplies only the
 * Playable parts and that unit. Every default dereferences the unit, so it must be non-null before
 * any of these calls. getTvProgramUnit is called afresh each time, so nothing is cached here and a
 * different unit changes every answer at once.
 */
package com.vallenex.android.interfaces;

import com.vallenex.android.constants.Task;

/** Program whose schedule fields live in a TvProgramUnit; the defaults forward to it. */
public interface TvProgram extends Playable, TvProgramUnit {
    TvProgramUnit getTvProgramUnit();

    default long getStartDateTime() { return getTvProgramUnit().getStartDateTime(); }

    default long getEndDateTime() { return getTvProgramUnit().getEndDateTime(); }

    /**
     * Recording state lives in the unit: in TvProgramImpl a null task clears it, and isScheduled
     * then returns null.
     */
    default void scheduleForRecording(Task task) { getTvProgramUnit().scheduleForRecording(task); }

    default Task isScheduled() { return getTvProgramUnit().isScheduled(); }

    default boolean isHD() { return getTvProgramUnit().isHD(); }

    default boolean isCC() { return getTvProgramUnit().isCC(); }

    default ScheduleType getScheduleType() { return getTvProgramUnit().getScheduleType(); }

    default String getYear() { return getTvProgramUnit().getYear(); }

    default int getChannelId() { return getTvProgramUnit().getChannelId(); }

    default boolean isNdvrEnabled() { return getTvProgramUnit().isNdvrEnabled(); }

    default boolean isRestartEnabled() { return getTvProgramUnit().isRestartEnabled(); }

    /**
     * The caller passes the time, so catch-up and expiry can be checked for any moment; in
     * TvProgramImpl, isCurrentlyRunning instead reads the clock itself.
     */
    default boolean isCatchupEnabled(long now) { return getTvProgramUnit().isCatchupEnabled(now); }

    default boolean isNetworkPauseLtvEnabled() { return getTvProgramUnit().isNetworkPauseLtvEnabled(); }

    default boolean isCatchupTrickplayEnabled() { return getTvProgramUnit().isCatchupTrickplayEnabled(); }

    default boolean isNetworkPauseLtvTrickplayEnabled() { return getTvProgramUnit().isNetworkPauseLtvTrickplayEnabled(); }

    default boolean isRestartTrickplayEnabled() { return getTvProgramUnit().isRestartTrickplayEnabled(); }

    default boolean isCurrentlyRunning() { return getTvProgramUnit().isCurrentlyRunning(); }

    default boolean isExpired(long now) { return getTvProgramUnit().isExpired(now); }

    default String getExpiresDateTimeString() { return getTvProgramUnit().getExpiresDateTimeString(); }

    default long getExpiresDateTime() { return getTvProgramUnit().getExpiresDateTime(); }

    /**
     * The channel is stored on the unit, which is where TvChannelDefaults.getChannel finds it for
     * a program.
     */
    default void setChannel(TvChannel channel) { getTvProgramUnit().setChannel(channel); }

    default TvChannel getChannel() { return getTvProgramUnit().getChannel(); }

    default String getProgramId() { return getTvProgramUnit().getProgramId(); }

    default boolean isRepeat() { return getTvProgramUnit().isRepeat(); }
}
