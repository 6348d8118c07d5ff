/*
 * Checks how playable resources are parsed and chosen: protocol names, whether an encrypted stream
 * can play, which resource a channel plays by default, private copies and schedule helpers.
 * Several checks depend on static switches in ItvEdgeManager and PlayableImpl, which every test
 * must leave as it found them.
 */
package com.vallenex.android.interfaces;

import static com.vallenex.android.interfaces.PlayableResource.Protocol.*;
import static com.vallenex.android.interfaces.PlayableResource.checkEncryption;
import static org.junit.Assert.*;

import com.vallenex.android.ContentFixtures;
import com.vallenex.android.backoffice.ItvEdgeManager;
import com.vallenex.android.backoffice.tv.ItvChannelObject;
import com.vallenex.android.constants.ItvScreenType;
import com.vallenex.android.interfaces.impl.PlayableImpl;
import com.vallenex.android.interfaces.impl.PlayableResourceImpl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayableTest {

    /**
     * Resets the static CAS server and encryption-support flags after each test, because
     * checkEncryption and the default-resource choice read them, and leftover values would change
     * other tests' results.
     */
    @After
    public void reset() {
        ItvEdgeManager.CAS_SERVER = null;
        PlayableImpl.SUPPORT_ENCRYPTED_HLS_PLAYER_NATIVE = false;
        PlayableImpl.SUPPORT_ENCRYPTED_MULTICAST = false;
    }

    /**
     * Builds a minimal resource where only the protocol and the encrypted flag matter for
     * checkEncryption.
     */
    private static PlayableResource resource(String protocol, boolean encrypted) {
        return new PlayableResourceImpl(encrypted, from(protocol), "u", "r", null, 0, 0, 0, 0, false);
    }

    @Test
    public void protocolFrom() {
        assertEquals(IGMPV3, from("igmpv3"));
        assertEquals(HLS, from("hls_v2"));
        // Only exact known spellings map to a protocol: "hls_v2" gives HLS, "hlsv3" gives UNKNOWN,
        // and null also gives UNKNOWN instead of throwing.
        assertEquals(UNKNOWN, from("hlsv3"));
        assertEquals(DASH, from("dash-cenc"));
        assertEquals(UNKNOWN, from(null));
        assertTrue(isTechnicallyPlayable("app"));
        assertFalse(isTechnicallyPlayable("DASH"));
        assertEquals("application/x-mpegurl", HLS.getMimeType());
    }

    @Test
    public void checkEncryptionBranches() {
        // Clear streams always pass, and encrypted DASH passes with no CAS server. Encrypted HLS
        // and IGMP fail while CAS_SERVER is null.
        assertTrue(checkEncryption(resource("HLS", false)));
        assertTrue(checkEncryption(resource("DASH", true)));
        assertFalse(checkEncryption(resource("HLS", true)));
        assertFalse(checkEncryption(resource("IGMP", true)));
        // With a CAS server set, encrypted HLS passes. Encrypted IGMP also needs
        // SUPPORT_ENCRYPTED_MULTICAST, checked next while the CAS server is still set.
        ItvEdgeManager.CAS_SERVER = "cas";
        assertTrue(checkEncryption(resource("HLS", true)));
        PlayableImpl.SUPPORT_ENCRYPTED_MULTICAST = true;
        assertTrue(checkEncryption(resource("IGMP", true)));
    }

    @Test
    public void defaultPrefersEncryptedIfPlayable() throws Exception {
        ItvChannelObject channel = ContentFixtures.channel();

        assertEquals("c.m3u8", channel.getDefaultPlayableResource().getPlaybackUrl());
        assertNull(channel.getPlayableResource(HLS, PlayableUnit.ENCRYPTED));
        // The fixture channel has a clear c.m3u8 and an encrypted e.m3u8. Once native encrypted
        // HLS is supported, the default switches to the encrypted one, while the CLEAR lookup
        // still finds c.m3u8.
        PlayableImpl.SUPPORT_ENCRYPTED_HLS_PLAYER_NATIVE = true;
        assertEquals("e.m3u8", channel.getDefaultPlayableResource().getPlaybackUrl());
        assertEquals("c.m3u8", channel.getPlayableResource(HLS, PlayableUnit.CLEAR).getPlaybackUrl());
    }

    @Test
    public void makePrivateSnapshotsTheJSON() throws Exception {
        PlayableResource source = new PlayableResourceImpl(new JSONObject("{'protocol':'HLS','encryption':'AES','playbackResourceId':'r1'}"));
        String json = source.toJSON().toString();

        // The copy is a snapshot: later changes to the source's analytics id and headers don't
        // reach it, and its JSON equals the source's JSON from before those changes.
        PlayableResource copy = PlayableResource.makePrivate(source);
        source.setAnalyticsSubobjectId("r2");
        source.addHeaderParam("h", "");

        assertEquals("r1", copy.getAnalyticsSubObjectId());
        assertTrue(copy.getHeaderParams().isEmpty());
        assertEquals(json, copy.toJSON().toString());
    }

    @Test
    public void durationWithPadsAddsDefaultResourcePads() throws Exception {
        // The program from program(null) lasts 3600, and the default resource adds pads of 120 and
        // 300, giving 4020.
        assertEquals(3600 + 120 + 300, ContentFixtures.program(null).getDurationWithPads());
    }

    @Test
    public void scheduleTypeAndDeniedPlatform() {
        assertTrue(TvProgramUnit.ScheduleType.from("se").isSeries());
        assertFalse(TvProgramUnit.ScheduleType.from(null).isSeries());
        assertEquals(PlayableUnit.DeniedPlatform.tablet, PlayableUnit.DeniedPlatform.getByScreenType(ItvScreenType.IPAD));
    }
}
