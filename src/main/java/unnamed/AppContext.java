package unnamed;

import android.content.Context;

import com.solvirix.live.app.VideoChatApp;

/**
 * The application context for code that has no context of its own.
 */
public class AppContext {

    public static Context getContext() {
        // The application itself, which lives as long as the process.
        return VideoChatApp.get();
    }
}
