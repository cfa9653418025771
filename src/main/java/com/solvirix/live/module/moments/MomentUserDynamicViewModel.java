package com.solvirix.live.module.moments;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.solvirix.live.data.DataRepository;
import com.solvirix.live.data.eventbus.AddFriendResultEvent;
import com.solvirix.live.data.source.http.HttpDataSource;
import com.solvirix.live.data.source.http.response.MomentsListResponse;
import com.solvirix.live.data.source.http.response.UserInfoEntity;
import com.solvirix.live.module.common.mvvm.CommonViewModel;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import unnamed.LogUtil;
import unnamed.MessageBus;
import unnamed.MomentLikeEvent;

/**
 * One moment as the backend has it (moment/detail) with its author, its like and unlike
 * (moment/like), its comments (moment/comment), and what the preview's actions check: the user's
 * config and balances. A changed moment goes to the moments list of its tab (token
 * "token_moment_update_" + tab).
 */
public class MomentUserDynamicViewModel extends CommonViewModel<DataRepository> {
    private static final String TAG = "MomentUserDynamicViewModel";
    private static final String KEY_ADD_FRIEND_CONFIRMED = "moments_add_friend_price_confirmed";

    /** The moment as last loaded; null when loading failed. */
    public final MutableLiveData<MomentsListResponse.Moment> currentMomentLivedata = new MutableLiveData<>();
    /** The answer to the last like or unlike. */
    public final MutableLiveData<MomentLikeEvent> momentLikeEvent = new MutableLiveData<>();
    /** The moment's comments (list) and the moment (moment), as the backend last listed them. */
    public final MutableLiveData<JSONObject> comments = new MutableLiveData<>();
    private MomentsListResponse.Moment currentMoment;
    private UserInfoEntity currentUserInfoEntity;
    private int from;

    public MomentUserDynamicViewModel(@NonNull Application application, DataRepository model) {
        super(application, model);
    }

    public MomentsListResponse.Moment getCurrentMoment() {
        return currentMoment;
    }

    public void setCurrentMoment(MomentsListResponse.Moment currentMoment) {
        this.currentMoment = currentMoment;
    }

    /** The moment's author, once the moment is loaded. */
    public UserInfoEntity getCurrentUserInfoEntity() {
        return currentUserInfoEntity;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    /** Loads the moment and its author, and refreshes the user's balances. */
    public void selectMoment(long id, int tab) {
        Map<String, Object> fields = fields(id);
        // from must be set before this call; it is 0 until setFrom.
        fields.put("from", from);
        fields.put("tab", tab);
        model.post("moment/detail", fields, new HttpDataSource.ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // The author is stored before the moment is posted, so an observer of
                // currentMomentLivedata already finds it.
                currentUserInfoEntity = UserInfoEntity.fromJson(data.optJSONObject("author"));
                currentMomentLivedata.setValue(MomentsListResponse.Moment.fromJson(data));
            }

            @Override
            public void onFailure(Throwable error) {
                LogUtil.e(TAG, error);
                // Null tells observers that loading failed.
                currentMomentLivedata.setValue(null);
            }
        });
        // The balance refresh runs alongside the detail request, with no order between their
        // answers.
        model.fetchUserInfo(data -> {
        });
    }

    public void like(long id) {
        setLike(id, 1);
    }

    public void unLike(long id) {
        setLike(id, 0);
    }

    private void setLike(long id, int like) {
        Map<String, Object> fields = fields(id);
        // 1 likes, 0 unlikes.
        fields.put("like", like);
        // Only a success answer reaches momentLikeEvent, carrying the backend's like state and
        // count, not the state asked for.
        model.post("moment/like", fields,
                data -> momentLikeEvent.setValue(new MomentLikeEvent(data.optBoolean("isLike"), data.optInt("likeCount"))));
    }

    /** Lists the moment's comments, after posting content when it is not null. */
    public void comment(long id, String content) {
        Map<String, Object> fields = fields(id);
        // Without content the same call only lists.
        if (content != null) {
            fields.put("content", content);
        }
        // Every answer replaces comments whole.
        model.post("moment/comment", fields, comments::setValue);
    }

    private static Map<String, Object> fields(long id) {
        Map<String, Object> fields = new HashMap<>();
        // Every request carries moment_id; callers add their own fields.
        fields.put("moment_id", id);
        return fields;
    }

    /** Hands the changed moment to the moments list of that tab. */
    public void updateMoment(MomentsListResponse.Moment moment, int tab) {
        // Lists listen per tab, so a wrong tab leaves the change unseen.
        MessageBus.getDefault().send(moment, "token_moment_update_" + tab);
    }

    public void updateReportMoment(MomentsListResponse.Moment moment, int tab) {
        // The moment object is changed in place before it is sent.
        moment.setReported(true);
        updateMoment(moment, tab);
    }

    /** The author's friend state changed: the preview shows it again and the list gets it. */
    public void updateFriendMoment(MomentsListResponse.Moment moment, AddFriendResultEvent event, int tab) {
        // The same object is changed in place, then both shown and sent.
        moment.setFriendType(event.getFriendStatus());
        currentMomentLivedata.setValue(moment);
        updateMoment(moment, tab);
    }

    /** The user's diamonds. */
    public int getUserAsset() {
        return getDiamonds();
    }

    /** Whether the friend request's price is still to be confirmed: the config asks it, once. */
    public boolean isPushAddFriendConfirmPrice() {
        // Asks only while the config wants it and the local flag is unset.
        return getUserConfig().isPushAddFriendConfirmPrice() && !model.getLocal().getFlag(KEY_ADD_FRIEND_CONFIRMED);
    }

    public void completePushAddFriendConfirmPrice() {
        // Once set, isPushAddFriendConfirmPrice stays false.
        model.getLocal().setFlag(KEY_ADD_FRIEND_CONFIRMED, true);
    }
}
