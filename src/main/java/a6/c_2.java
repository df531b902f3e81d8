/*
 * Collects string helpers in one public final class; each method forwards its arguments unchanged
 * to k_2, l_2 or m_2 and returns the result. The mask and marker arguments pass straight through,
 * and in l_2 a set bit in mask replaces the ignoreCase argument with false.
 */
package a6;

public final class c_2 extends o_2 {

    public static CharSequence B( CharSequence sequence) {
        return m_2.B(sequence);
    }

    /**
     * Parses base 10 through k_2.b, so empty, malformed or out-of-range text gives null instead of
     * an exception.
     */
    public static Long a( String text) {
        return k_2.a(text);
    }

    public static String A( String text,  String first,  String second, int mask, Object marker) {
        return m_2.A(text, first, second, mask, marker);
    }

    public static boolean g( String text,  String prefix, boolean ignoreCase, int mask, Object marker) {
        return l_2.g(text, prefix, ignoreCase, mask, marker);
    }

    public static String e( String text,  String oldValue,  String newValue, boolean ignoreCase, int mask, Object marker) {
        return l_2.e(text, oldValue, newValue, ignoreCase, mask, marker);
    }

    public static String z( String text, char ch,  String value, int mask, Object marker) {
        return m_2.z(text, ch, value, mask, marker);
    }

    public static String u( String text,  String first,  String second, int mask, Object marker) {
        return m_2.u(text, first, second, mask, marker);
    }

    public static String w( String text, char ch,  String value, int mask, Object marker) {
        return m_2.w(text, ch, value, mask, marker);
    }
}
