/*
 * Pairs a TvChannel with a TvProgram for callers needing both.
 */
package com.vallenex.android.interfaces;

public interface ChannelScheduleCarrier {
    TvChannel getChannel();

    TvProgram getSchedule();
}
