/*
 * Defines a Parcelable contract for a scheduled TV program: HD and CC flags, schedule type, year,
 * channel link, catch-up, restart, network pause and NDVR permissions with their trickplay flags,
 * expiry, and recording via a Task. The string constants are keys prefixed "TvProgramUnit.".
 * Time-dependent checks take the current time as a parameter instead of reading a clock.
 * ScheduleType converts the two-letter codes into types.
 */
package com.vallenex.android.interfaces;

import android.os.Parcelable;

import com.vallenex.android.constants.Task;

public interface TvProgramUnit extends TimedUnit, Parcelable {
    String HD = "TvProgramUnit.hd";
    String CC = "TvProgramUnit.cc";
    String SCHEDULE_TYPE = "TvProgramUnit.schedule_type";
    String TASK_START_DATE_TIME = "TvProgramUnit.task_start_date_time";
    String DURATION = "TvProgramUnit.duration";
    String EXPIRES_DATE_TIME = "TvProgramUnit.expires_date_time";
    String CHANNEL_ID = "TvProgramUnit.channel_id";
    String RESTART_ENABLED = "TvProgramUnit.restart_enabled";
    String CATCHUP_ENABLED = "TvProgramUnit.catchup_enabled";
    String YEAR = "TvProgramUnit.year";
    String PROGRAM_ID = "TvProgramUnit.program_id";

    String NETWORK_PAUSE_LTV_ENABLED = "TvProgramUnit.network_pause_ltv_enabled";

    String CATCHUP_TRICKPLAY = "TvProgramUnit.catchup_tv_trickplay";
    String NETWORK_PAUSE_LTV_TRICKPLAY = "TvProgramUnit.network_pause_ltv_trickplay";
    String NDVR_ENABLED = "TvProgramUnit.ndvr_enabled";
    String RESTART_TRICKPLAY = "TvProgramUnit.restart_tv_trickplay";

    String START_DATE_TIME = "TvProgramUnit.start_date_time";
    String END_DATE_TIME = "TvProgramUnit.end_date_time";
    String REPEAT = "TvProgramUnit.repeat";

    /**
     * isScheduled returns the Task for a recording.
     */
    void scheduleForRecording(Task task);
    Task isScheduled();

    boolean isHD();

    boolean isCC();


    ScheduleType getScheduleType();

    String getYear();

    int getChannelId();

    boolean isNdvrEnabled();
    boolean isRestartEnabled();
    /**
     * The caller supplies the time in milliseconds, so the same program can be checked against any
     * instant.
     */
    boolean isCatchupEnabled(long currentTimeInMillis);
    boolean isNetworkPauseLtvEnabled();

    boolean isCatchupTrickplayEnabled();
    boolean isNetworkPauseLtvTrickplayEnabled();
    boolean isRestartTrickplayEnabled();

    boolean isCurrentlyRunning();

    boolean isExpired(long currentTimeInMillis);

    String getExpiresDateTimeString();
    long getExpiresDateTime();

    /**
     * Paired with getChannel, which TvChannel.getChannel uses to resolve a program's channel.
     */
    void setChannel(TvChannel channel);
    TvChannel getChannel();

    String getProgramId();

    boolean isRepeat();


    public static enum ScheduleType {
        MOVIE("MO"),
        EPISODE("SE"),
        SPECIAL("SS"),
        MASTER("SM"),
        ONE_TIME("OT"),
        OTHER("")
        ;

        private final String key;
        private ScheduleType(String key) {
            this.key = key;
        }

        /**
         * EPISODE, SPECIAL and MASTER count as series. MOVIE, ONE_TIME and OTHER do not.
         */
        public boolean isSeries() {
            switch (this) {
                case EPISODE:
                case SPECIAL:
                case MASTER:
                    return true;
                default:
                    return false;
            }
        }

        /**
         * Scans the constants in declaration order and compares codes ignoring case, so "se" gives
         * EPISODE. A null or unrecognised key matches nothing and returns OTHER.
         */
        public static ScheduleType from(String key) {
            for (ScheduleType type : values()) {
                if (type.key.equalsIgnoreCase(key)) {
                    return type;
                }
            }
            return OTHER;
        }

    }
}
