package unnamed;

import com.android.im.model.newmsg.IMMessage;

/**
 * What the IM layer tells its listeners (on the main thread): a message stored (incoming or
 * outgoing), a message's status changed, a conversation deleted.
 */
public interface IMMessageListener {

    /**
     * Every callback has an empty default, so a listener overrides only the events it needs.
     */
    default void onNewMessage(IMMessage m) {
    }

    default void onMessageStatusChanged(IMMessage m) {
    }

    default void onConversationDeleted(ConversationItem c) {
    }
}
