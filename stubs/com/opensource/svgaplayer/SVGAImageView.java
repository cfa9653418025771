// Stands in for SVGAPlayer's view (com.opensource.svgaplayer, not served): an ImageView that holds
// its animation and whether it plays on from the frame it stepped to; nothing is drawn.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows an SVGA animation.
 */
public class SVGAImageView extends ImageView {
    private SVGAVideoEntity videoItem;
    private boolean animating;

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
        animating = false;
    }

    public SVGAVideoEntity getVideoItem() {
        return videoItem;
    }

    /** Shows that frame; with andPlay the animation plays on from it. */
    public void stepToFrame(int frame, boolean andPlay) {
        animating = andPlay;
    }

    public boolean isAnimating() {
        return animating;
    }
}
