/*
 * JUnit checks of the results expected from static helpers called on c_2: parsing to Long,
 * replacing, prefix testing, trimming and cutting at a delimiter, including how mask value 2
 * changes each.
 */
package a6;

import static org.junit.Assert.*;

import org.junit.Test;

public class StringHelpersTest {

    @Test
    public void parsesLongOrGivesNull() {
        assertEquals(Long.valueOf(123), c_2.a("123"));
        assertEquals(Long.valueOf(7), c_2.a("+7"));
        // Long.MIN_VALUE is the lowest value that must parse; "9223372036854775808" below is one
        // past Long.MAX_VALUE and must give null.
        assertEquals(Long.valueOf(Long.MIN_VALUE), c_2.a("-9223372036854775808"));
        // The bad input doubles as the assertion message, so a failure names it.
        for (String bad : new String[]{"", "-", "12a", "9223372036854775808"}) {
            assertNull(bad, c_2.a(bad));
        }
    }

    @Test
    public void replacesEveryOccurrence() {
        assertEquals("a+b+c", c_2.e("a-b-c", "-", "+", false, 0, null));
        String text = "abc";
        // assertSame expects the very same instance back when nothing matches.
        assertSame(text, c_2.e(text, "x", "+", false, 0, null));
        // An empty search string is expected to put the replacement before each character and at
        // the end: "ab" gives "-a-b-".
        assertEquals("-a-b-", c_2.e("ab", "", "-", false, 0, null));
    }

    @Test
    public void startsWithIsCaseSensitiveUnderMask2() {
        assertTrue(c_2.g("Hello", "he", true, 0, null));
        // With mask 2 the true ignoreCase argument must not apply, so "Hello" no longer starts
        // with "he".
        assertFalse(c_2.g("Hello", "he", true, 2, null));
    }

    @Test
    public void trimsAndCutsAtDelimiter() {
        assertEquals("hi", c_2.B("  hi \n").toString());
        assertEquals("k", c_2.A("k=v=w", "=", "none", 0, null));
        assertEquals("v=w", c_2.u("k=v=w", "=", "none", 0, null));
        assertEquals("k", c_2.z("k=v=w", '=', "none", 0, null));
        assertEquals("v=w", c_2.w("k=v=w", '=', "none", 0, null));
        assertEquals("none", c_2.A("kv", "=", "none", 0, null));
        assertEquals("none", c_2.u("kv", "=", "none", 0, null));
        assertEquals("none", c_2.z("kv", '=', "none", 0, null));
        assertEquals("none", c_2.w("kv", '=', "none", 0, null));
        assertEquals("kv", c_2.A("kv", "=", "none", 2, null));
        // A null fallback must be accepted under mask 2, since the text takes its place.
        assertEquals("kv", c_2.u("kv", "=", null, 2, null));
        assertEquals("kv", c_2.z("kv", '=', "none", 2, null));
        assertEquals("kv", c_2.w("kv", '=', null, 2, null));
    }
}
