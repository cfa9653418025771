package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.android.im.model.IMUser;
import com.android.im.model.newmsg.IMMessage;
import com.common.architecture.base.BaseApplication;
import com.solvirix.live.data.DataRepository;
import com.solvirix.live.data.source.http.HttpDataSource;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;

/**
 * The IM layer's core: its dispatcher, and the sync with the backend (im/sync), which hands over
 * the messages sent to the signed-in user. Each is stored as received, with its peer and friend
 * request, and dispatched. start() repeats the sync every 2 s on the main looper.
 */
public class IMCore {
    private static final String TAG = "IMCore";
    private static final long SYNC_INTERVAL_MS = 2000;

    private static IMCore instance;

    private final BaseApplication app;
    private final MessageDispatcher dispatcher = new MessageDispatcher();
    private Handler handler;
    private final Runnable syncLoop = new Runnable() {
        @Override
        public void run() {
            // A core left behind by an ended application stops.
            if (getInstance() != IMCore.this) {
                return;
            }
            sync();
            // The next run is posted without waiting for the answer, so slow syncs can overlap.
            handler.postDelayed(this, SYNC_INTERVAL_MS);
        }
    };

    private IMCore(BaseApplication app) {
        this.app = app;
    }

    /** The core of the running application (a new application gets a new one). */
    public static synchronized IMCore getInstance() {
        BaseApplication app = BaseApplication.getInstance();
        if (instance == null || instance.app != app) {
            instance = new IMCore(app);
        }
        return instance;
    }

    public MessageDispatcher getMessageDispatcher() {
        return dispatcher;
    }

    /** Starts (or restarts) the periodic sync: every 2 s on the main looper. */
    public void start() {
        // Removing the old callbacks keeps a second start() from running two loops.
        if (handler != null) {
            handler.removeCallbacks(syncLoop);
        }
        handler = new Handler(Looper.getMainLooper());
        // The first sync comes after 2 s, not at once.
        handler.postDelayed(syncLoop, SYNC_INTERVAL_MS);
    }

    /** Syncs once now; nothing without a signed-in user. */
    public void sync() {
        if (IMSender.getInstance().isNullUser()) {
            return;
        }
        DataRepository.getInstance().post("im/sync", Collections.emptyMap(), new HttpDataSource.ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                JSONArray messages = data.optJSONArray("messages");
                // A missing messages array means nothing new.
                for (int i = 0; messages != null && i < messages.length(); i++) {
                    receive(messages.optJSONObject(i));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                LogUtil.d(TAG, "sync failed: " + error.getMessage());
            }
        });
    }

    /**
     * Stores one incoming message: {msgId, fromId, toId, msgType, content, timestamp, extra}, where
     * extra (an object) may carry the sender as "user" and a gift's or gift request's fields.
     */
    private void receive(JSONObject json) {
        IMMessage m = new IMMessage();
        m.fromId = json.optLong("fromId");
        m.toId = json.optLong("toId");
        // A received message belongs to the sender's conversation.
        m.conversationId = m.fromId;
        m.msgType = json.optInt("msgType");
        m.content = json.optString("content", "");
        // A missing timestamp becomes the local receive time.
        m.timestamp = json.optLong("timestamp", System.currentTimeMillis());
        m.status = IMMessage.STATUS_RECEIVED;
        Object extra = json.opt("extra");
        // A missing extra and JSON null both store null; an object is stored as its text.
        m.extra = extra == null || extra == JSONObject.NULL ? null : extra.toString();
        if (m.extraJson().has("user")) {
            IMUser peer = IMUser.parseFromMessage(m);
            // Only a user matching the sender is stored, so one message cannot update another
            // peer's profile.
            if (peer.getUid() == m.fromId) {
                IMUserDao.getInstance().insertOrUpdate(peer);
            }
        }
        // A request from an existing friend (1) leaves the type as it is; otherwise the type
        // becomes 2, incoming request.
        if (m.msgType == IMMessage.TYPE_FRIEND_REQUEST && IMStore.friends.getFriendType(m.fromId) != 1) {
            IMStore.friends.setFriendType(m.fromId, 2);
        } else if (m.msgType == IMMessage.TYPE_FRIEND_STATUS && "1".equals(m.content)) {
            // The user accepted the signed-in user's friend request.
            IMStore.friends.setFriendType(m.fromId, 1);
        }
        // Stored before dispatch, so the message is already in the store when listeners see it.
        IMStore.messages.insert(m);
        dispatcher.dispatchNewMessage(m);
    }
}
