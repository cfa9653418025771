/*
 * Glide transformation for WebpDrawable that builds no new drawable: it hands the bitmap
 * transformation to the drawable, and equality and cache keys come from that same transformation.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

/**
 * Applies a bitmap transformation to every frame of an animated WebP.
 */
public class WebpAnimTransform implements Transformation<WebpDrawable> {
    private final Transformation<Bitmap> frameTransformation;

    public WebpAnimTransform(Transformation<Bitmap> frameTransformation) {
        this.frameTransformation = frameTransformation;
    }

    @NonNull
    @Override
    public Resource<WebpDrawable> transform(@NonNull Context context, @NonNull Resource<WebpDrawable> resource,
                                            int outWidth, int outHeight) {
        // The drawable is changed in place and the same resource is returned; outWidth and
        // outHeight are unused, so any sizing is left to the frame transformation.
        resource.get().setFrameTransformation(frameTransformation);
        return resource;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        frameTransformation.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        // Two instances are equal when their frame transformations are, which Glide needs in order
        // to match cache keys; hashCode follows the same rule.
        return o instanceof WebpAnimTransform && frameTransformation.equals(((WebpAnimTransform) o).frameTransformation);
    }

    @Override
    public int hashCode() {
        return frameTransformation.hashCode();
    }
}
