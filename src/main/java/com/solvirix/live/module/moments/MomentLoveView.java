package com.solvirix.live.module.moments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Watches the taps on a moment: a tap soon after the one before is a double tap, which it takes (so
 * the view below never sees it) and reports as a love click; other taps pass through to the views
 * below.
 */
public class MomentLoveView extends FrameLayout {
    private Runnable loveClick;
    private long lastDown;

    public MomentLoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoveClick(Runnable loveClick) {
        this.loveClick = loveClick;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            // The rest of a double tap, which this view took.
            return true;
        }
        // A down within the double tap timeout of the last recorded down is a double tap. For
        // example, with a 300 ms timeout, downs at 1000 ms and 1250 ms qualify.
        boolean doubleTap = event.getEventTime() - lastDown < ViewConfiguration.getDoubleTapTimeout();
        // Clearing lastDown after a double tap makes a third quick tap start a new pair rather
        // than fire again.
        lastDown = doubleTap ? 0 : event.getEventTime();
        if (doubleTap && loveClick != null) {
            loveClick.run();
        }
        // False on a single tap's down leaves the whole gesture to the views below; true claims
        // the rest of it.
        return doubleTap;
    }
}
