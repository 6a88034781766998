/*
 * Checks two helpers of C under Robolectric: the update check must fire only when the second
 * timestamp is strictly later, and title casing must capitalise each word.
 */
package calritra.acumeet.com.weddingdemo.Constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CTest {

    @Test
    public void needUpdateOnlyForALaterTime() {
        assertTrue(C.isNeedUpdate("2026-01-10T10:00:00.000Z", "2026-01-10T10:00:01.000Z"));
        // Equal timestamps count as no update, so the comparison is strict; an earlier second time
        // is refused too.
        assertFalse(C.isNeedUpdate("2026-01-10T10:00:00.000Z", "2026-01-10T10:00:00.000Z"));
        assertFalse(C.isNeedUpdate("2026-01-10T10:00:00.000Z", "2025-12-31T23:59:59.000Z"));
    }

    @Test
    public void titleCaseCapitalisesEachWord() {
        assertEquals("John Doe", C.toTitleCase("john doe"));
        // Upper-case input shows that the rest of each word is lowered, not only that the first
        // letter is raised.
        assertEquals("Meera Kapoor", C.toTitleCase("MEERA kapoor"));
    }
}
