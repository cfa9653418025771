package unnamed;

import android.view.View;

import com.android.im.model.newmsg.IMMessage;

/**
 * Taps on message rows; action says what was tapped (the ACTION_ constants).
 */
public interface MessageItemClickCallback {
    String ACTION_VOICE = "voice";
    String ACTION_GIFT_REQUEST = "gift_request";
    String ACTION_RESEND = "resend";
    String ACTION_TRANSLATE = "translate";
    String ACTION_PICTURE = "picture";

    /**
     * action is one of the ACTION_ strings above, and data is the tapped row's message.
     */
    void onItemClickCallback(View view, String action, IMMessage data, int position);
}
