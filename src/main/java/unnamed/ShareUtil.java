package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Shares through the system's share chooser.
 */
public class ShareUtil {

    /** Shares the text, with the image when one is given. */
    public static void share(Context context, String text, Uri image) {
        // With an image only the MIME type changes; the text goes along either way.
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, text)
                .setType(image == null ? "text/plain" : "image/*");
        if (image != null) {
            send.putExtra(Intent.EXTRA_STREAM, image);
        }
        Intent chooser = Intent.createChooser(send, null);
        if (!(context instanceof Activity)) {
            // Starting from a context that is not an Activity needs a new task.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
