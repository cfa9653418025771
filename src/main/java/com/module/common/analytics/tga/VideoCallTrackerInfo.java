package com.module.common.analytics.tga;

import java.io.Serializable;

/**
 * What a video call's analytics report about how it started: where from, its price in gold and
 * the call time the price was quoted with.
 */
public class VideoCallTrackerInfo implements Serializable {
    private final int from;
    private final int gold;
    private final int videoDuration;

    public VideoCallTrackerInfo(int from, int gold, int videoDuration) {
        this.from = from;
        this.gold = gold;
        this.videoDuration = videoDuration;
    }

    public int getFrom() {
        return from;
    }

    public int getGold() {
        return gold;
    }

    public int getVideoDuration() {
        return videoDuration;
    }
}
