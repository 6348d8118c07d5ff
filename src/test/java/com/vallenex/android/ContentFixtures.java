/*
 * Builds a sample channel and a program on that channel from JSON text, both sharing the same
 * three playback resources, for tests that need content objects without a backoffice. org.json
 * accepts the single-quoted strings used here.
 */
package com.vallenex.android;

import com.vallenex.android.backoffice.tv.ItvChannelObject;
import com.vallenex.android.backoffice.tv.ItvTvAssetObject;

import org.json.JSONException;
import org.json.JSONObject;

/** Channel and program, with DASH, clear and encrypted HLS. */
public final class ContentFixtures {
    /**
     * A DASH entry without a URL, a clear HLS entry padded 120 in and 300 out, and an
     * AES-encrypted HLS entry padded 60 each way.
     */
    private static final String RESOURCES = "'playbackResources':{'resource':[{'protocol':'DASH'},"
            + "{'protocol':'HLS','url':'c.m3u8','padIn':120,'padOut':300},"
            + "{'protocol':'HLS','url':'e.m3u8','encryption':'AES','padIn':60,'padOut':60}]}";

    public static ItvChannelObject channel() throws JSONException {
        return new ItvChannelObject(new JSONObject("{'contentType':'TV_CHANNEL','contentId':'42','uri':'/ch/42',"
                + "'title':'News','callSign':'NWS','number':'7','parentalLevel':'12','channelType':'RADIO',"
                + "'channelRules':{'catchupTv':true},'images':{'image':[{'url':'logo.png','usage':'LOGO'}]}," + RESOURCES + "}"));
    }

    public static ItvTvAssetObject program(ItvChannelObject channel) throws JSONException {
        // end − start is 3 600 000, which matches duration 3600 when times are in milliseconds and
        // the duration in seconds; channelId 42 matches the channel's contentId.
        ItvTvAssetObject program = new ItvTvAssetObject(new JSONObject("{'contentType':'TV_SCHEDULE','uri':'/pr/1',"
                + "'programId':'p1','channelId':42,'start':1000,'end':3601000,'duration':3600," + RESOURCES + "}"));
        // The channel object is attached directly rather than looked up by channelId.
        program.setChannel(channel);
        return program;
    }
}
