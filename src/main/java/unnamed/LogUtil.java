package unnamed;

import android.util.Log;

import java.util.Locale;

/**
 * The app's one logger (the callers' AcbLog, AdLog and DownloadLogger point here too).
 */
public class LogUtil {
    public static final String TAG = "VideoChat";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Debug line from a source object (or class), with the message formatted from its arguments.
     */
    public static void d(Object source, String format, Object... args) {
        // Locale.ENGLISH makes numbers format the same whatever the device's locale.
        Log.d(tagOf(source), String.format(Locale.ENGLISH, format, args));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(Throwable e) {
        // A throwable without a message logs the text "null".
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void e(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(Object source, Throwable e, String msg) {
        Log.e(tagOf(source), msg, e);
    }

    private static String tagOf(Object source) {
        // A Class given as the source names itself, and any other object uses its runtime class.
        // The source must not be null.
        Class<?> type = source instanceof Class ? (Class<?>) source : source.getClass();
        return type.getSimpleName();
    }
}
