package com.solvirix.live.module.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.Random;

/**
 * The message page's native ad slot, which limits taps on its ad: only showRate percent of them
 * reach the ad, and every limitAction-th tap (0: none) asks the LimitListener for a fresh ad.
 */
public class BannerAdLimitViewGroup extends FrameLayout {

    public interface LimitListener {
        void refreshBannerAd();
    }

    private final Random random = new Random();
    private LimitListener limitListener;
    private int limitAction;
    /**
     * At 100 every tap reaches the ad, since nextInt(100) is 0 to 99; at 0 none does.
     */
    private int showRate = 100;
    private int taps;

    public BannerAdLimitViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLimitListener(LimitListener listener) {
        limitListener = listener;
    }

    public void setLimitAction(int limitAction) {
        this.limitAction = limitAction;
    }

    public void setShowRate(int showRate) {
        this.showRate = showRate;
    }

    /** Counts each tap that ends on the ad; a tap held back reaches it as a cancel. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getChildCount() > 0) {
            // The count runs before the drop below, so taps held back also count toward the
            // refresh. With limitAction 3, taps 3, 6, 9 each ask for a fresh ad.
            if (limitAction > 0 && ++taps >= limitAction) {
                taps = 0;
                if (limitListener != null) {
                    // Posted so the ad is swapped after this touch has been dispatched, not in the
                    // middle of it.
                    post(limitListener::refreshBannerAd);
                }
            }
            // With showRate 30, draws of 30 to 99 cancel, so about 70 of 100 taps are held back.
            if (random.nextInt(100) >= showRate) {
                // The child sees the gesture end as a cancel, so no click fires on the ad.
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
