package unnamed;

/**
 * The bridges' debug switch and their error reports: misuse and failed calls are logged, and in
 * debug every call of the page is logged too.
 */
public class BridgeDebug {
    public static final String TAG = "JsBridge";
    /**
     * Volatile, so switching it on one thread affects logging on every thread.
     */
    public static volatile boolean debug;

    public static void setDebug(boolean debug) {
        BridgeDebug.debug = debug;
    }

    public static void report(Throwable throwable) {
        // Reports are logged whether or not debug is on.
        LogUtil.e(TAG, throwable);
    }

    public static void log(String message) {
        if (debug) {
            LogUtil.d(TAG, message);
        }
    }
}
