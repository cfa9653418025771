package com.solvirix.live.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.im.model.imstatus.SubOnlineStatusInfo;
import com.solvirix.live.data.DataRepository;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.ImOnlineStatusManager;
import unnamed.OnlineStatusListener;

/**
 * Other users' online status by subscription, on the main thread. Each scene (its listener)
 * subscribes the uids it shows now; the backend is asked their status (user/online_list), the
 * answer fills the status cache and goes to the scenes that subscribed one of its uids and to
 * ImOnlineStatusManager's handlers, each listener once. Subscriptions that are not immediate are
 * gathered for BATCH_DELAY_MS and asked together.
 */
public class UserOnlineStatusManager {
    private static final String TAG = "UserOnlineStatusManager";
    private static final long BATCH_DELAY_MS = 300;
    private static final UserOnlineStatusManager INSTANCE = new UserOnlineStatusManager();

    /**
     * Never cleared or trimmed, so getUserStatus keeps the last answer for a uid even after every
     * scene has unsubscribed it.
     */
    private final Map<Long, Integer> statuses = new HashMap<>();
    /**
     * One entry per listener. Each subscribe replaces that listener's set rather than adding to
     * it.
     */
    private final Map<OnlineStatusListener, Set<Long>> scenes = new HashMap<>();
    /**
     * Uids asked for since the last request. Only those that some scene still subscribes are sent.
     */
    private final Set<Long> pending = new HashSet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable request = this::request;

    public static UserOnlineStatusManager get() {
        return INSTANCE;
    }

    public void subscribe(Collection<Long> uids, OnlineStatusListener listener) {
        subscribe(new ArrayList<>(uids), listener, false);
    }

    /** The scene's subscription becomes these uids; immediately asks now rather than with the next batch. */
    public void subscribe(List<Long> uids, OnlineStatusListener listener, boolean immediately) {
        scenes.put(listener, new HashSet<>(uids));
        pending.addAll(uids);
        // Each delayed subscribe restarts the BATCH_DELAY_MS wait, so a burst of subscriptions
        // goes out as one request. An immediate one sends everything pending now.
        handler.removeCallbacks(request);
        if (immediately) {
            request();
        } else {
            handler.postDelayed(request, BATCH_DELAY_MS);
        }
    }

    /** Drops the scene's subscription; uids that only it wanted are no longer asked. */
    public void unSubscribeByScene(OnlineStatusListener listener) {
        scenes.remove(listener);
    }

    /** The last status known: 1 online, 2 busy, 0 offline; -1 not known yet. */
    public int getUserStatus(long uid) {
        Integer status = statuses.get(uid);
        return status == null ? -1 : status;
    }

    private void request() {
        Set<Long> uids = new HashSet<>();
        for (Set<Long> subscribed : scenes.values()) {
            uids.addAll(subscribed);
        }
        // Example: scene A holds {1, 2}, scene B holds {3}, pending is {2, 3, 4}. Then 2 and 3 are
        // asked, and 4 is dropped.
        uids.retainAll(pending);
        // Cleared before the post, so uids from a failed post are not asked again until they are
        // subscribed again.
        pending.clear();
        if (uids.isEmpty()) {
            return;
        }
        Map<String, Object> fields = new HashMap<>();
        fields.put("uids", TextUtils.join(",", uids));
        DataRepository.getInstance().post("user/online_list", fields, data -> {
            JSONArray list = data.optJSONArray("list");
            ArrayList<SubOnlineStatusInfo> received = new ArrayList<>();
            Set<Long> answered = new HashSet<>();
            ImOnlineStatusManager im = ImOnlineStatusManager.getInstance();
            // A missing list answers no uid. No scene is called then, but dispatch still gets the
            // empty list.
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                long uid = item.optLong("uid");
                if (item.optBoolean("robot")) {
                    im.setRobot(uid);
                }
                statuses.put(uid, item.optInt("type"));
                received.add(new SubOnlineStatusInfo(uid, item.optInt("type")));
                answered.add(uid);
            }
            // Iterates over a copy, so a listener that subscribes or unsubscribes in its callback
            // does not break the loop.
            for (Map.Entry<OnlineStatusListener, Set<Long>> scene : new ArrayList<>(scenes.entrySet())) {
                // Listeners that ImOnlineStatusManager holds as handlers are left to dispatch
                // below, so none is called twice.
                if (!im.hasHandler(scene.getKey()) && !Collections.disjoint(scene.getValue(), answered)) {
                    // A scene gets every answered status, not only those of its own uids.
                    scene.getKey().onlineStatusChanged(received);
                }
            }
            im.dispatch(received);
        });
    }
}
