/*
 * Declares a blur backend that is prepared once with a context, bitmap and radius, blurs input
 * into output, then is released.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

public interface BlurEngine {
    boolean prepare(Context context, Bitmap bitmap, float radius);

    void blur(Bitmap input, Bitmap output);

    void release();
}
