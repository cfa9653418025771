// Stands in for Zego's device-info helper (com.zego.utils.DeviceInfoManager, part of the Zego SDK,
// which no registry serves): the screen size the device reports.
package com.zego.utils;

import android.content.Context;

/**
 * The device's screen, as Zego's helper reports it.
 */
public class DeviceInfoManager {

    /** The screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
