// Stands in for SVGAPlayer's parser (com.opensource.svgaplayer, not served): it opens the named
// asset and hands the callback an entity of that name, or reports an error when the asset is missing.
package com.opensource.svgaplayer;

import android.content.Context;

import java.io.IOException;

/**
 * Reads SVGA files from the app's assets.
 */
public class SVGAParser {
    private final Context context;

    /** Told the parsed animation, or that the file could not be read. */
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        // Answers synchronously; SVGAPlayer parses in the background first.
        try {
            context.getAssets().open(name).close();
        } catch (IOException e) {
            callback.onError();
            return;
        }
        callback.onComplete(new SVGAVideoEntity(name));
    }
}
