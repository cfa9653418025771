package unnamed;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Files for pictures the app takes or picks.
 */
public class ImageFileUtil {

    /** A new empty file under the cache's pictures folder (shared through the FileProvider). */
    public static File createImageFile(Context context) throws IOException {
        File dir = new File(context.getCacheDir(), "pictures");
        // mkdirs returns false for a folder that already exists, so the folder is checked first.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // Each call creates a new uniquely named IMG_….jpg file, so earlier pictures are never
        // overwritten.
        return File.createTempFile("IMG_", ".jpg", dir);
    }
}
