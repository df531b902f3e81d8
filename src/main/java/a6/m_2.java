/*
 * Static string helpers that pass straight through to Kotlin's standard text functions for
 * trimming, searching from an index, and cutting text at the first string or character delimiter.
 * The four cutting helpers differ only in the Kotlin function and delimiter type they use.
 */
package a6;

class m_2 extends l_2 {

    /**
     * Kotlin's trim drops whitespace at both ends, so "  hi \n" gives "hi".
     */
    public static CharSequence B( CharSequence sequence) {
        return kotlin.text.StringsKt.trim(sequence);
    }

    /**
     * Gives the first index at or after startIndex where other occurs, or -1 when it does not
     * occur.
     */
    public static final int j( CharSequence text,  String other, int startIndex, boolean ignoreCase) {
        return kotlin.text.StringsKt.indexOf(text, other, startIndex, ignoreCase);
    }

    /**
     * marker is not read. Bit 2 of mask makes the text itself the value for a missing delimiter.
     */
    public static String A( String text,  String first,  String second, int mask, Object marker) {
        if ((mask & 2) != 0) {
            second = text;
        }
        return kotlin.text.StringsKt.substringBefore(text, first, second);
    }

    /**
     * Only bit 2 of mask is tested, so any other bits change nothing.
     */
    public static String u( String text,  String first,  String second, int mask, Object marker) {
        if ((mask & 2) != 0) {
            second = text;
        }
        return kotlin.text.StringsKt.substringAfter(text, first, second);
    }

    public static String z( String text, char ch,  String value, int mask, Object marker) {
        if ((mask & 2) != 0) {
            value = text;
        }
        return kotlin.text.StringsKt.substringBefore(text, ch, value);
    }

    public static String w( String text, char ch,  String value, int mask, Object marker) {
        if ((mask & 2) != 0) {
            value = text;
        }
        return kotlin.text.StringsKt.substringAfter(text, ch, value);
    }
}
