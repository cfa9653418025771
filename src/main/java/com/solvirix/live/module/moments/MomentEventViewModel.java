package com.solvirix.live.module.moments;

import androidx.lifecycle.ViewModel;

/**
 * What a moment preview's activity shares with its fragments: the moments list tab and the place it
 * was opened from, whether the moment is a video, and whether its first picture shows.
 */
public class MomentEventViewModel extends ViewModel {
    private int tab;
    /**
     * MomentPreviewActivity sets this from its intent on every create; it is 0 when the intent has
     * none.
     */
    private int from;
    private boolean video;
    /**
     * Starts true: the first picture counts as showing until a fragment says otherwise.
     */
    private boolean firstPicture = true;

    /** The moments list tab the preview came from; 0 when no list opened it. */
    public int getTab() {
        return tab;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public boolean isFirstPicture() {
        return firstPicture;
    }

    public void setFirstPicture(boolean firstPicture) {
        this.firstPicture = firstPicture;
    }
}
