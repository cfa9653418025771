package unnamed;

import java.util.Locale;

/**
 * Formats times left on countdowns.
 */
public class TimeUtil {

    /** Milliseconds left as hours:minutes:seconds, e.g. 01:02:03. */
    public static String getCountTimeFromLong(long millis) {
        long seconds = millis / 1000;
        // Hours do not wrap: 90000000 ms gives 25:00:00.
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
