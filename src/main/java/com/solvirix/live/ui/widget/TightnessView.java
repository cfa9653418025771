package com.solvirix.live.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.solvirix.live.R;

/**
 * The intimacy with a chat's peer: its value, highlighted once it reaches the privilege level.
 */
public class TightnessView extends TextView {
    private int value;

    public TightnessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.im_tightness_bg);
        setVisibility(GONE);
    }

    /** Shows the value, counting up from the last one when animate is set. */
    public void showTightnessValue(int newValue, int privilege, boolean animate) {
        setVisibility(VISIBLE);
        // The view is activated, for the highlighted look, once the value reaches the privilege
        // level; an equal value counts.
        setActivated(newValue >= privilege);
        int from = value;
        // value already holds the target, so a call made during an animation counts from that
        // target.
        value = newValue;
        // There is nothing to animate when the value is unchanged, for example 10 to 10.
        if (!animate || from == newValue) {
            setText(String.valueOf(newValue));
            return;
        }
        // This counts through each integer over 500 ms, for example from 8 to 12.
        ValueAnimator animator = ValueAnimator.ofInt(from, newValue).setDuration(500L);
        animator.addUpdateListener(a -> setText(String.valueOf(a.getAnimatedValue())));
        animator.start();
    }
}
