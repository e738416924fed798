/*
 * Formats counts for display, either as short text with a k, m, b or t suffix or as full digits
 * with a caller-chosen group separator; both methods are stateless.
 */
package com.sydanor.fakesocialsimulator;

import java.util.Locale;

public final class SocialFormat {
    private SocialFormat() {}

    public static String compact(long count) {
        if (count < 10_000) {
            return String.valueOf(count);
        }
        if (count < 100_000) {
            double val = count / 1000.0;
            // From 10,000 to 99,999 one decimal is kept and a trailing ".0" dropped: 12,345 gives
            // "12.3k" and 10,000 gives "10k".
            return String.format(Locale.US, "%.1f", val).replace(".0", "") + "k";
        }
        if (count < 1_000_000) {
            // Integer division truncates, so 654,321 becomes "654k".
            return (count / 1000) + "k";
        }
        if (count < 1_000_000_000) {
            return String.format(Locale.US, "%.2f", count / 1_000_000.0) + "m";
        }
        if (count < 1_000_000_000_000L) {
            return String.format(Locale.US, "%.2f", count / 1_000_000_000.0) + "b";
        }
        return String.format(Locale.US, "%.2f", count / 1_000_000_000_000.0) + "t";
    }

    public static String grouped(long count, String separator) {
        String digits = Long.toString(Math.abs(count));
        if (digits.length() <= 3) {
            return count < 0 ? "-" + digits : digits;
        }

        StringBuilder sb = new StringBuilder();
        // The first group takes the leftover digits: for 1234567 it is "1", then ",234" and
        // ",567"; for 123456 it is empty, and the length check stops a leading separator.
        int first = digits.length() % 3;
        if (first > 0) {
            sb.append(digits, 0, first);
        }
        for (int i = first; i < digits.length(); i += 3) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(digits, i, i + 3);
        }
        return count < 0 ? "-" + sb : sb.toString();
    }
}
