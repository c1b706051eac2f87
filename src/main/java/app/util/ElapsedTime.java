/*
 * Returns milliseconds from the given timestamp until now, negative for future times.
 */
package app.util;

import java.util.Date;

public class ElapsedTime {
    public static long elapsedSince(Date timestamp) {
        return (new Date()).getTime() - timestamp.getTime();
    }
}
