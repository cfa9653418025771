/*
 * Keeps each guide's state as an "off" flag in LocalDataSourceImpl, so a guide is enabled when its
 * flag is false; the two guides use separate keys, and nothing here sets a flag back to false.
 */
package unnamed;

import com.solvirix.live.data.source.local.LocalDataSourceImpl;

/**
 * The notification guides' switches: each float is shown until the user dismisses it.
 */
public class NotifyGuideManager {
    private static final NotifyGuideManager INSTANCE = new NotifyGuideManager();

    public static NotifyGuideManager get() {
        return INSTANCE;
    }

    public boolean isIMNotifyFloatEnable() {
        return !LocalDataSourceImpl.getInstance().getFlag("notify_float_im_off");
    }

    public void disableIMNotifyFloat() {
        LocalDataSourceImpl.getInstance().setFlag("notify_float_im_off", true);
    }

    public boolean isConversationNotifyFloatEnable() {
        return !LocalDataSourceImpl.getInstance().getFlag("notify_float_conversation_off");
    }

    public void disableConversationNotifyFloat() {
        LocalDataSourceImpl.getInstance().setFlag("notify_float_conversation_off", true);
    }
}
