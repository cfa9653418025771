package unnamed;

/**
 * The app's clock: the times it shows (IM message ages, preload durations) are measured against it.
 */
public class TimeProvider {
    private static final TimeProvider INSTANCE = new TimeProvider();

    public static TimeProvider get() {
        return INSTANCE;
    }

    public long getRealTime() {
        // Wall-clock time, so it jumps when the device clock is changed.
        return System.currentTimeMillis();
    }
}
