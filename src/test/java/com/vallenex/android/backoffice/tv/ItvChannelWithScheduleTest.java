/*
 * Checks that a channel-plus-program wrapper survives an Android Parcel round trip and passes the
 * channel's identity through its getters, JSON and clone. The fixture channel and its program come
 * from ContentFixtures.
 */
package com.vallenex.android.backoffice.tv;

import static org.junit.Assert.*;

import android.os.Parcel;

import com.vallenex.android.ContentFixtures;
import com.vallenex.android.interfaces.TvChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ItvChannelWithScheduleTest {

    @Test
    public void parcelKeepsChannelAndSchedule() throws Exception {
        ItvChannelObject channel = ContentFixtures.channel();
        ItvTvAssetObject program = ContentFixtures.program(channel);
        Parcel parcel = Parcel.obtain();
        new ItvChannelWithSchedule(channel, program).writeToParcel(parcel, 0);
        // Rewinding is required: writeToParcel leaves the read position at the end, so
        // createFromParcel would otherwise read nothing.
        parcel.setDataPosition(0);

        ItvChannelWithSchedule back = ItvChannelWithSchedule.CREATOR.createFromParcel(parcel);

        assertEquals(channel.toJSON().toString(), back.getChannel().toJSON().toString());
        assertEquals("c.m3u8", back.getSchedule().getDefaultPlayableResource().getPlaybackUrl());
        assertEquals(channel.toJSON().toString(), back.getSchedule().getChannel().toJSON().toString());
    }

    @Test
    public void gettersCloneAndJSON() throws Exception {
        ItvChannelObject channel = ContentFixtures.channel();
        ItvChannelWithSchedule wrapper = new ItvChannelWithSchedule(channel, ContentFixtures.program(channel));

        assertEquals("NWS", wrapper.getCallSign());
        assertEquals(7, wrapper.getChannelIntNumber());
        // The expected 419 is -1 plus the same 120 and 300 pads that PlayableTest expects the
        // fixture program to add to its duration.
        assertEquals(-1 + 120 + 300, wrapper.getDurationWithPads());
        assertEquals(channel.toJSON().toString(), wrapper.toJSON().toString());

        // Changing the clone's title leaves the original at "News", so the clone has its own
        // state. The two stay equal after the change, so equality does not compare titles.
        TvChannel clone = (TvChannel) wrapper.clone();
        clone.setTitle("Other");
        assertEquals("News", channel.getTitle());
        assertEquals(channel, clone);
    }
}
