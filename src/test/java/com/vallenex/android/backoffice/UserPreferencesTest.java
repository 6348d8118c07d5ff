/*
 * Checks user preferences against BackofficeServer. The default download bitrate is derived per
 * customer, and values set for one customer stay under that customer's id and survive a new
 * UserPreferences instance.
 */
package com.vallenex.android.backoffice;

import static com.vallenex.android.BackofficeLogin.login;
import static org.junit.Assert.*;

import com.vallenex.android.ItvSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.BackofficeServer;

@RunWith(RobolectricTestRunner.class)
public class UserPreferencesTest {

    @Before
    public void startBackoffice() throws Exception {
        BackofficeServer.start(18080);
    }

    @Test
    public void defaultBitrateIsTheHighestDownloadLevelElse3000000() throws Exception {
        login("family", "secret");
        // For family, the default is the highest download level the server gives, 4000000.
        assertEquals("4000000", ItvSession.getInstance().getUserPreferences().getDownloadPreferredBitrate());
        login("single", "secret");
        // single has no download manager, so its bitrate falls back to 3000000.
        assertNull(ItvSession.getInstance().getDownloadManager());
        assertEquals("3000000", ItvSession.getInstance().getUserPreferences().getDownloadPreferredBitrate());
    }

    @Test
    public void valuesAreKeptPerCustomer() throws Exception {
        login("family", "secret");
        UserPreferences family = ItvSession.getInstance().getUserPreferences();
        assertEquals("C100", family.getCustomerId());
        // Four values are changed while customer C100 is logged in.
        family.setDownloadPreferredNetwork(UserPreferences.NetworkPreferenceType.WIFI_AND_CELLULAR.getValue());
        family.setDownloadPreferredLocation("/sdcard");
        family.setPreferredStorageTitle("SD card");
        family.setLastPlayedChannel(7);

        login("single", "secret");
        UserPreferences single = ItvSession.getInstance().getUserPreferences();
        // A different customer sees none of them: Wi-Fi only, no location, the caller's default
        // title and channel 0.
        assertEquals(UserPreferences.NetworkPreferenceType.ONLY_WIFI.getValue(), single.getDownloadPreferredNetwork());
        assertNull(single.getDownloadPreferredLocation());
        assertEquals("Internal", single.getPreferredStorageTitle("Internal"));
        assertEquals(0, single.getLastPlayedChannel());

        // A new instance for C100 reads the values back, so they are persisted under the customer
        // id rather than held only in memory.
        UserPreferences again = new UserPreferences(RuntimeEnvironment.getApplication(), "C100");
        assertEquals(UserPreferences.NetworkPreferenceType.WIFI_AND_CELLULAR.getValue(), again.getDownloadPreferredNetwork());
        assertEquals("/sdcard", again.getDownloadPreferredLocation());
        assertEquals("SD card", again.getPreferredStorageTitle("Internal"));
        assertEquals(7, again.getLastPlayedChannel());
    }
}
