package com.solvirix.live.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.view.View;
import android.widget.TextView;

/**
 * Small view animations shared by the screens.
 */
public class KotlinExt {

    /** Fades the view in while it rises, then fades it out again (a "+N" that floats up). */
    public static void startPlayTogetherAnim(View view) {
        view.setTranslationY(0f);
        // Rises by the view's own height plus 20 px; before layout the height is 0, so it rises
        // only 20.
        ObjectAnimator rise = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, -view.getHeight() - 20f);
        // Four evenly spaced keyframes over 1200 ms: fades in over the first 400 ms, holds for
        // 400, then fades out over the last 400.
        ObjectAnimator fade = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f, 1f, 0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(rise, fade);
        set.setDuration(1200L);
        set.start();
    }

    /** Paints a title's text with the app's pink-to-violet gradient across its width. */
    public static void setTextViewStyles(TextView view) {
        // The gradient's width is measured from the current text, so it has to be set again after
        // the text changes.
        float width = view.getPaint().measureText(view.getText().toString());
        // CLAMP keeps the end colour for anything drawn past the measured width.
        view.getPaint().setShader(new LinearGradient(0, 0, width, 0, 0xFFFF5FA2, 0xFF8A5CFF, Shader.TileMode.CLAMP));
        view.invalidate();
    }

    /** Sends an analytics event with the pairs as its parameters. */
    @SafeVarargs
    public static void sendKtEvent(String name, kotlin.Pair<String, ?>... params) {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            // A later pair with the same key replaces the earlier one.
            for (kotlin.Pair<String, ?> param : params) {
                json.put(param.getFirst(), param.getSecond());
            }
        } catch (org.json.JSONException e) {
            // A null key or a non-finite number makes put throw; the caller sees it as
            // IllegalArgumentException and no event is sent.
            throw new IllegalArgumentException(e);
        }
        unnamed.StatisticsManager.getInstance().sendEvent(name, json);
    }
}
