/*
 * Parses a string as a Long in a given radix. It returns null instead of throwing for empty input,
 * a lone sign, an unexpected first character, a non-digit or a value outside the Long range. a
 * fixes the radix at 10 and calls b.
 */
package a6;

class k_2 extends j_2 {

    public static Long a( String text) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "<this>");
        return b(text, 10);
    }

    public static final Long b( String text, int radix) {
        int digit;
        // values are accumulated as negatives; this is the bound for positive results
        long limit = -9223372036854775807L;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "<this>");
        kotlin.text.CharsKt.checkRadix(radix);
        int length = text.length();
        if (length == 0) {
            return null;
        }
        char firstChar = text.charAt(0);
        int index = 0;
        // negative starts true so that a leading '-' keeps it; a leading '+' or a digit clears it.
        boolean negative = true;
        // Any first character below '0' must be a sign, and '-' widens the limit to
        // Long.MIN_VALUE, which has no positive counterpart.
        if (kotlin.jvm.internal.Intrinsics.compare(firstChar, 48) < 0) {
            index = 1;
            if (length == 1) {
                return null;
            }
            if (firstChar == '-') {
                limit = Long.MIN_VALUE;
            } else {
                if (firstChar != '+') {
                    return null;
                }
                negative = false;
            }
        } else {
            negative = false;
        }
        // Long.MIN_VALUE / 36: safe to multiply by any radix below this bound
        long multiplyLimit = -256204778801521550L;
        long result = 0;
        while (index < length) {
            digit = kotlin.text.CharsKt.digitOf(text.charAt(index), radix);
            if (digit < 0) {
                return null;
            }
            if (result < multiplyLimit) {
                // The cheap radix-36 bound is replaced only once, by the exact limit / radix, so a
                // second trip past the bound means overflow.
                if (multiplyLimit != -256204778801521550L) {
                    return null;
                }
                multiplyLimit = limit / radix;
                if (result < multiplyLimit) {
                    return null;
                }
            }
            result *= radix;
            // For example, "9223372036854775808" reaches -922337203685477580, and times 10 that
            // gives -9223372036854775800, which is below limit + 8 = -9223372036854775799, so the
            // result is null.
            if (result < limit + digit) {
                return null;
            }
            result -= digit;
            index++;
        }
        return negative ? Long.valueOf(result) : Long.valueOf(-result);
    }
}
