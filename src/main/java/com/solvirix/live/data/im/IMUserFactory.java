package com.solvirix.live.data.im;

import com.android.im.model.IMUser;
import com.solvirix.live.data.db.entity.VideoCallHistory;
import com.solvirix.live.data.source.http.response.MomentsListResponse;
import com.solvirix.live.data.source.http.response.RandomMatchChildEntity;

/**
 * Makes the user wrappers that call screens take.
 */
public class IMUserFactory {

    /**
     * Only static helpers, so it is never instantiated.
     */
    private IMUserFactory() {
    }

    public static IMLiveUserWrapper createLiveWrapperUser(IMUser user, int liveVideoType) {
        return new IMLiveUserWrapper(user, liveVideoType);
    }

    /** The user of a match-history row (its age is shown as text, so no birthday). */
    public static IMUser createIMUser(VideoCallHistory history) {
        // Fields a history row lacks are passed as 0, false and null.
        return new IMUser(history.getUid(), history.getName(), history.getAvatar(), 0, history.getGender(),
                history.getCountry(), history.getUserType(), false, null);
    }

    /**
     * The row is converted first, so the call sees the user exactly as createIMUser(history)
     * builds it.
     */
    public static IMLiveUserWrapper createLiveWrapperUser(VideoCallHistory history, int liveVideoType) {
        return createLiveWrapperUser(createIMUser(history), liveVideoType);
    }

    /** A moment's author as the IM layer knows them. */
    public static IMUser createIMUser(MomentsListResponse.Moment moment) {
        // A moment carries no gender or user type, so both go as 0.
        return new IMUser(moment.getUid(), moment.getName(), moment.getAvatar(), 0, 0, moment.getCountry(), 0,
                false, null);
    }

    /** A group match's user as the IM layer knows them. */
    public static IMUser createIMUser(RandomMatchChildEntity user) {
        // Only id, nickname and avatar are known; country is null and the rest are 0.
        return new IMUser(user.getMatchedUid(), user.getNickname(), user.getAvatar(), 0, 0, null, 0, false, null);
    }
}
