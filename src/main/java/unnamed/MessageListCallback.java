package unnamed;

import com.android.im.model.newmsg.IMMessage;

/**
 * Events of the message list: my sent count, a received gift with an effect, and a reply round.
 */
public interface MessageListCallback {
    /** After one of my messages was added; count is how many of mine the list holds. */
    void checkSendEvent(long count);

    /** A newly received gift whose effect should play over the screen. */
    void showEffectGift(IMMessage msg);

    /** The peer answered after my last message. */
    void onMessageReplyRoundCountIncrease();
}
