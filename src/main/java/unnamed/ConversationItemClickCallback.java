package unnamed;

import android.view.View;

/**
 * Taps on the conversation list: on a row or its parts (actions "ACTION_CLICK_ITEM",
 * "ACTION_CLICK_AVATAR", "ACTION_CLICK_VIDEO_CALL", "ACTION_LONG_CLICK"), and on a row's inside
 * buttons ("ACTION_CLICK_ADD_FRIEND").
 */
public interface ConversationItemClickCallback {
    void onItemClickCallback(View v, String action, ConversationItem conversation, int position);

    /**
     * Empty by default, so only rows with inside buttons need to handle it.
     */
    default void onItemInsideClickCallback(View v, String action, ConversationItem conversation, int position) {
    }
}
