/*
 * Stand-in for the Glide WebP integration's animated drawable (com.zlc.glide:webpdecoder, not
 * served): a plain Drawable that takes the frame transformation set on it, so the app's
 * optionalTransform(WebpDrawable.class, ...) runs with the real Glide. Nothing is decoded.
 */
package com.bumptech.glide.integration.webp.decoder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Transformation;

public class WebpDrawable extends Drawable {
    /**
     * Ignored here; the real drawable applies it to each decoded frame.
     */
    public void setFrameTransformation(Transformation<Bitmap> transformation) {
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
