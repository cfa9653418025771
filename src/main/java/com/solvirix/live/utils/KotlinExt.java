package com.solvirix.live.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Small view animations shared by the screens.
 */
public class KotlinExt {

    /** Fades the view in while it rises, then fades it out again (a "+N" that floats up). */
    public static void startPlayTogetherAnim(View view) {
        view.setTranslationY(0f);
        ObjectAnimator rise = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, -view.getHeight() - 20f);
        ObjectAnimator fade = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f, 1f, 0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(rise, fade);
        set.setDuration(1200L);
        set.start();
    }
}
