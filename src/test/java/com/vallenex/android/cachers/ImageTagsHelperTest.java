/*
 * Checks that ImageTagsHelper gives Android TV posters different mandatory tags and hands out
 * optional tags as a read-only list.
 */
package com.vallenex.android.cachers;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import org.junit.Test;

public class ImageTagsHelperTest {

    @Test
    public void posterTagsDifferOnATV() {
        assertEquals(asList("Text"), ImageTagsHelper.getMandatoryTagsPosterVODForATV());
        assertEquals(asList("Details"), ImageTagsHelper.getMandatoryTagsPosterVOD());
        // add throws, so callers can't change the shared list.
        assertThrows(UnsupportedOperationException.class, () -> ImageTagsHelper.getOptionalTagsPosterVOD().add("Poster"));
    }
}
