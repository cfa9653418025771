/*
 * Stand-in for SafeDK's Logger (part of an ad-monitoring SDK, not served): the member the code uses,
 * writing to the Android log.
 */
package com.safedk.android.utils;

import android.util.Log;

public class Logger {

    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
