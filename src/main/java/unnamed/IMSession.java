package unnamed;

import com.android.im.http.model.IMGiftBean;
import com.android.im.model.IMUser;
import com.android.im.model.message.GiftScene;
import com.android.im.model.newmsg.IMMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The IM layer's side of live rooms: whether there is a signed-in user, gifts to a room's users and
 * texts to a room's group.
 */
public class IMSession {
    private static final IMSession INSTANCE = new IMSession();

    public static IMSession getInstance() {
        return INSTANCE;
    }

    /** Whether there is no signed-in user. */
    public boolean isNullUser() {
        return IMSender.getInstance().isNullUser();
    }

    /** A gift to a user in a live room, sent as a chat gift message (the backend charges it). */
    public IMMessage sendLiveGift(long conversationId, IMUser peer, IMGiftBean gift, GiftScene scene) {
        // Unlike a group text, the gift is stored in its conversation and dispatched as a new
        // message.
        return IMSender.getInstance().sendGift(conversationId, peer, gift, scene);
    }

    /**
     * A text to a live room's group: extra holds the group id and the members' uids. It is not kept
     * in a conversation; IMSender shows it through the dispatcher, posts it (im/send, to uid 0) and
     * then marks it sent or failed.
     */
    public IMMessage sendGroupText(String groupId, List<IMUser> members, String text) {
        // conversationId and toId stay 0, so the message belongs to no conversation and is posted
        // to uid 0.
        IMMessage m = new IMMessage();
        m.msgType = IMMessage.TYPE_TEXT;
        m.content = text;
        JSONArray uids = new JSONArray();
        // Uids are kept in the list's order. An empty list gives an empty "members" array.
        for (IMUser member : members) {
            uids.put(member.getUid());
        }
        try {
            m.extra = new JSONObject().put("groupId", groupId).put("members", uids).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // store=false: nothing is written to the messages table and no resend check is made.
        return IMSender.getInstance().send(m, false);
    }
}
