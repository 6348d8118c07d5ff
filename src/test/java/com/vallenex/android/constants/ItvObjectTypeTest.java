/*
 * Checks that ItvObjectType.getDefaultDataManager returns the current session's manager for that
 * content type, and that it depends on the features of the logged-in customer. A stub backoffice
 * on port 18080 answers the logins.
 */
package com.vallenex.android.constants;

import static com.vallenex.android.BackofficeLogin.login;
import static org.junit.Assert.*;

import com.vallenex.android.ItvSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.BackofficeServer;

@RunWith(RobolectricTestRunner.class)
public class ItvObjectTypeTest {

    @Before
    public void startBackoffice() throws Exception {
        BackofficeServer.start(18080);
    }

    @Test
    public void defaultDataManagerIsTheSessionsManagerOfTheFeature() throws Exception {
        login("single", "secret"); // live TV and search, no VOD, no recordings
        ItvSession session = ItvSession.getInstance();
        assertSame(session.getEpg(), ItvObjectType.TV_CHANNEL.getDefaultDataManager());
        assertSame(session.getSearchManager(), ItvObjectType.MOVIE.getDefaultDataManager());
        assertSame(session.getAnyManager(), ItvObjectType.SERIES.getDefaultDataManager());
        // With VOD and recordings missing for this customer, these types have no manager, and the
        // lookup throws InstantiationException instead of returning null.
        assertThrows(InstantiationException.class, ItvObjectType.ASSET::getDefaultDataManager);
        assertThrows(InstantiationException.class, ItvObjectType.SINGLE_RECORDING::getDefaultDataManager);

        login("family", "secret");
        // The session fetched before this second login now also provides the VOD and recordings
        // managers, so the lookup reads features from the current login each time.
        assertSame(session.getVodCategoriesManager(), ItvObjectType.ASSET.getDefaultDataManager());
        assertSame(session.getRecordings_v3(), ItvObjectType.SINGLE_RECORDING.getDefaultDataManager());
    }
}
