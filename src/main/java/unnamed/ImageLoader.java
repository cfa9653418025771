/*
 * Wraps Glide's request builder in a small fluent chain: with() keeps the view whose lifecycle
 * Glide ties the load to, load() starts a Request, each option replaces the wrapped builder, and
 * into() hands the finished request to Glide.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;

/**
 * Loads images into views with Glide: ImageLoader.with(view).load(url)...into(imageView).
 */
public class ImageLoader {
    private final View owner;

    private ImageLoader(View owner) {
        this.owner = owner;
    }

    public static ImageLoader with(View owner) {
        return new ImageLoader(owner);
    }

    public Request load(String url) {
        return new Request(Glide.with(owner).load(url));
    }

    /** One image request; each call adds an option, into() starts it. */
    public static class Request {
        private RequestBuilder<?> builder;

        Request(RequestBuilder<?> builder) {
            this.builder = builder;
        }

        public Request transform(Transformation<Bitmap> transformation) {
            // Glide's option methods return the builder to keep using, so each option reassigns
            // the field rather than dropping the result.
            builder = builder.transform(transformation);
            return this;
        }

        public <T> Request optionalTransform(Class<T> type, Transformation<T> transformation) {
            // Glide skips an optional transformation when the loaded resource is not of the given
            // type, instead of failing the load.
            builder = builder.optionalTransform(type, transformation);
            return this;
        }

        public Request placeholder(int resId) {
            builder = builder.placeholder(resId);
            return this;
        }

        public Request error(int resId) {
            builder = builder.error(resId);
            return this;
        }

        public void into(ImageView view) {
            // Starts the load; Glide cancels any earlier request into the same view first.
            builder.into(view);
        }
    }
}
