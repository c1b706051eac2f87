/*
 * Returns a number's decimal digit at a position counted from the right, where 1 is the ones
 * digit, or 0 when the position is past the leftmost digit.
 */
package app.util;

public class DigitExtractor {
    public static int digitAt(int number, int position) {
        String buf = String.valueOf(number);
        int digits = buf.length();
        if (digits < position) {
            return 0;
        }

        int limit = (int) Math.pow(10.0, digits - 1);
        int digit = 0;
        for (int i = 1; i <= digits; ++i) {
            digit = number / limit;
            // digitAt(4725, 2): digit goes 4, 7, 2 as limit drops 1000, 100, 10, and the loop
            // stops at 2.
            if (digits - i + 1 == position) {
                break;
            }
            number %= limit;
            limit /= 10;
        }

        return digit;
    }
}
