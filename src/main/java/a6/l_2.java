/*
 * Provides region matching, prefix testing and replace-all for strings, each with an optional
 * case-insensitive mode. f builds on c for prefixes and d finds matches with m_2.j. e and g apply
 * a bit of mask before calling d or f.
 */
package a6;

class l_2 extends k_2 {

    public static final boolean c( String text, int thisOffset,  String other, int otherOffset, int length, boolean ignoreCase) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "<this>");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(other, "other");
        // Only the five-argument regionMatches takes a case flag, so the four-argument form serves
        // the case-sensitive path.
        return !ignoreCase ? text.regionMatches(thisOffset, other, otherOffset, length) : text.regionMatches(ignoreCase, thisOffset, other, otherOffset, length);
    }

    public static final String d( String text,  String oldValue,  String newValue, boolean ignoreCase) {
        int index;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "<this>");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(oldValue, "oldValue");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(newValue, "newValue");
        index = m_2.j(text, oldValue, 0, ignoreCase);
        // With no match the same text instance is returned and no builder is allocated.
        if (index < 0) {
            return text;
        }
        int length = oldValue.length();
        // With an empty oldValue the search would find the same index forever, so stepping by at
        // least 1 moves it on.
        int step = kotlin.ranges.RangesKt.coerceAtLeast(length, 1);
        int capacity = text.length() - length + newValue.length();
        // The sum can only go negative through int overflow, which is reported as out of memory.
        if (capacity < 0) {
            throw new OutOfMemoryError();
        }
        StringBuilder sb = new StringBuilder(capacity);
        int start = 0;
        do {
            sb.append( text, start, index);
            sb.append( newValue);
            start = index + length;
            // An empty oldValue can match at text.length(), and searching beyond that point would
            // pass the end, so the loop stops there.
            if (index >= text.length()) {
                break;
            }
            // If m_2.j gives 1, then 3, then -1 for "aXbXc" with "X" replaced by "--", the pieces
            // "a" and "b" and the tail "c" give "a--b--c".
            index = m_2.j(text, oldValue, index + step, ignoreCase);
        } while (index > 0);
        sb.append( text, start, text.length());
        String result = sb.toString();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(result, "stringBuilder.append(this, i, length).toString()");
        return result;
    }

    public static String e( String text,  String oldValue,  String newValue, boolean ignoreCase, int mask, Object marker) {
        // bit 2 of the mask selects the default for ignoreCase
        if ((mask & 4) != 0) {
            ignoreCase = false;
        }
        return d(text, oldValue, newValue, ignoreCase);
    }

    public static final boolean f( String text,  String prefix, boolean ignoreCase) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "<this>");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(prefix, "prefix");
        return !ignoreCase ? text.startsWith(prefix) : c(text, 0, prefix, 0, prefix.length(), ignoreCase);
    }

    public static boolean g(String text, String prefix, boolean ignoreCase, int mask, Object marker) {
        // bit 1 of the mask selects the default for ignoreCase
        if ((mask & 2) != 0) {
            ignoreCase = false;
        }
        return f(text, prefix, ignoreCase);
    }
}
