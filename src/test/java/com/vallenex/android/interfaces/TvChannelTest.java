/*
 * Checks that a channel survives a JSON round trip through TvChannelDefaults.fromJSON, and that
 * TvChannel.getChannel finds the channel for channels, programs and other content.
 */
package com.vallenex.android.interfaces;

import static org.junit.Assert.*;

import com.vallenex.android.ContentFixtures;
import com.vallenex.android.ItvCategoryObject;
import com.vallenex.android.backoffice.tv.ItvChannelObject;
import com.vallenex.android.constants.ImageUsage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TvChannelTest {

    @Test
    public void toJSONRoundTrip() throws Exception {
        String json = ContentFixtures.channel().toJSON().toString();

        // fromJSON rebuilds an ItvChannelObject, whose JSON, LOGO image and third playable
        // resource (encrypted) match the fixture.
        TvChannel back = TvChannelDefaults.fromJSON(new JSONObject(json));

        assertTrue(back instanceof ItvChannelObject);
        assertEquals(json, back.toJSON().toString());
        assertEquals("logo.png", back.getImage(ImageUsage.LOGO).toJSON().getString("url"));
        assertTrue(back.getMultiplePlayableResources().get(2).isEncrypted());
    }

    @Test
    public void getChannelOf() throws Exception {
        ItvChannelObject channel = ContentFixtures.channel();

        assertSame(channel, TvChannel.getChannel(channel));
        assertSame(channel, TvChannelDefaults.getChannel(ContentFixtures.program(channel)));
        // Content that is neither a channel nor tied to one yields null instead of throwing.
        assertNull(TvChannel.getChannel(new ItvCategoryObject()));
    }
}
