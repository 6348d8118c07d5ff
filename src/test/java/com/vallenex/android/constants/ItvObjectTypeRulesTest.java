/*
 * Checks how ItvObjectType maps names to constants, which classes each constant uses and its
 * per-type display flags.
 */
package com.vallenex.android.constants;

import static org.junit.Assert.*;

import com.vallenex.android.backoffice.tv.ItvTvMovieDetailsObject;
import com.vallenex.android.backoffice.tv.ItvTvMovieObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ItvObjectTypeRulesTest {

    @Test
    public void namesClassesAndFlags() {
        assertEquals(ItvObjectType.ASSET, ItvObjectType.valueOfOpt("ASSET"));
        // valueOfOpt is case-sensitive: lowercase "asset" matches no constant and falls back to
        // GENERIC instead of throwing.
        assertEquals(ItvObjectType.GENERIC, ItvObjectType.valueOfOpt("asset"));
        assertEquals(ItvTvMovieObject.class, ItvObjectType.MOVIE.browseClass);
        assertEquals(ItvTvMovieDetailsObject.class, ItvObjectType.MOVIE.getDefaultClass());
        assertNull(ItvObjectType.GENERIC.getDefaultClass());
        assertTrue(ItvObjectType.SEASON_RECORDING.isStackOfPosters());
        assertTrue(ItvObjectType.VOD_SEASON.useImageTags());
        assertTrue(ItvObjectType.SEASON.isTVObject());
        assertFalse(ItvObjectType.EPISODE.isTVObject());
    }
}
