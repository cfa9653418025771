// Stands in for Zego's publish quality report
// (com.zego.zegoliveroom.entity.ZegoPublishStreamQuality).
package com.zego.zegoliveroom.entity;

/**
 * The quality of the stream being published.
 */
public class ZegoPublishStreamQuality {
    /** Video bit rate in kbit/s. */
    public double vkbps;
}
