package com.solvirix.live.module.live.groupmatch;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvirix.live.R;
import com.solvirix.live.data.source.http.response.RandomMatchChildEntity;
import com.zego.helper.ZGBaseHelper;

import unnamed.ImageLoader;

/**
 * One tile of the group match room: the user's video (their stream, or the user's own preview), the
 * user's avatar until their stream plays, their name, the add-friend button and whether they left.
 * A recorded user (no live room) leaves when their clip's time has run.
 */
public class GroupMatchUserView extends FrameLayout {

    public interface CompletionListener {
        void onCompletion();
    }

    public interface AddFriendListener {
        void onAddFriend(boolean isFriend, RandomMatchChildEntity user);
    }

    public interface ExitListener {
        void onExit(long userId);
    }

    private final TextureView mTextureView;
    private final ImageView mAvatar;
    private final TextView mName;
    private final TextView mAddFriend;
    private final TextView mState;
    private RandomMatchChildEntity mUser;
    private boolean mExit;
    private CompletionListener mCompletionListener;
    private AddFriendListener mAddFriendListener;
    private ExitListener mExitListener;
    /**
     * A recorded user's clip has run out: the tile is marked exited first, then the exit listener
     * and the completion listener are told, in that order.
     */
    private final Runnable mClipEnd = () -> {
        long uid = mUser.getMatchedUid();
        exitUser(uid);
        if (mExitListener != null) {
            mExitListener.onExit(uid);
        }
        if (mCompletionListener != null) {
            mCompletionListener.onCompletion();
        }
    };

    public GroupMatchUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_group_match_user, this);
        mTextureView = findViewById(R.id.texture_view);
        mAvatar = findViewById(R.id.iv_tile_avatar);
        mName = findViewById(R.id.tv_tile_name);
        mAddFriend = findViewById(R.id.tv_tile_add_friend);
        mState = findViewById(R.id.tv_tile_state);
        // Friend types as shown: -1 add, 0 requested, 1 friends, 2 accept. A tap acts only on -1
        // (becomes 0) and 2 (becomes 1). The add-friend listener must already be set.
        mAddFriend.setOnClickListener(v -> {
            int type = mUser.getFriendType();
            if (type == -1 || type == 2) {
                mAddFriendListener.onAddFriend(type == 2, mUser);
                setFriendType(type == 2 ? 1 : 0);
            }
        });
    }

    public void setCompletionListener(CompletionListener listener) {
        mCompletionListener = listener;
    }

    public void setAddFriendListener(AddFriendListener listener) {
        mAddFriendListener = listener;
    }

    public void setExitListener(ExitListener listener) {
        mExitListener = listener;
    }

    /** The user's own tile shows only the camera preview. */
    public void setType(boolean isMe) {
        int others = isMe ? View.GONE : View.VISIBLE;
        mAvatar.setVisibility(others);
        mName.setVisibility(others);
        mAddFriend.setVisibility(others);
    }

    public void loadOtherInfo(RandomMatchChildEntity user) {
        mUser = user;
        mName.setText(user.getNickname());
        if (!TextUtils.isEmpty(user.getAvatar())) {
            ImageLoader.with(mAvatar).load(user.getAvatar()).into(mAvatar);
        }
        showFriendType();
        // The timer runs only for a user with no room and a positive duration in seconds, e.g. 15
        // gives 15000 ms. The long factor keeps the product from overflowing int.
        if (TextUtils.isEmpty(user.getRoomId()) && user.getVideoDuration() > 0) {
            postDelayed(mClipEnd, user.getVideoDuration() * 1000L);
        }
    }

    public TextureView getTextureView() {
        return mTextureView;
    }

    private boolean isUser(long userId) {
        return mUser != null && mUser.getMatchedUid() == userId;
    }

    /** Plays the stream of userId here when it is this tile's user. */
    public void startPlaying(long userId) {
        // An exited user's stream is never started. The stream id is the uid in decimal, and the
        // avatar hides once playing starts.
        if (isUser(userId) && !mExit) {
            ZGBaseHelper.sharedInstance().startPlaying(String.valueOf(userId), mTextureView);
            mAvatar.setVisibility(View.GONE);
        }
    }

    /** Marks this tile's user as gone when it is userId. */
    public void exitUser(long userId) {
        if (isUser(userId)) {
            mExit = true;
            // Cancelling the clip timer keeps a user who already left from exiting a second time.
            removeCallbacks(mClipEnd);
            mAvatar.setVisibility(View.VISIBLE);
            mState.setVisibility(View.VISIBLE);
            mAddFriend.setVisibility(View.GONE);
        }
    }

    public boolean isExit() {
        return mExit;
    }

    /** The add-all guide asked this user too, unless they left. */
    public void addAllFriend() {
        // Moves -1 to 0 and 2 to 1, the same as a tap, but never calls the add-friend listener;
        // exited tiles are skipped.
        if (mUser != null && !mExit && (mUser.getFriendType() == -1 || mUser.getFriendType() == 2)) {
            setFriendType(mUser.getFriendType() == 2 ? 1 : 0);
        }
    }

    /** The user asked to be friends: an accept button, or friends when the user asked too. */
    public void agreeFriend(RandomMatchChildEntity user) {
        // 0, where we had already asked, becomes 1; -1 or 2 becomes 2 (accept); a tile at 1 stays
        // friends.
        if (isUser(user.getMatchedUid()) && mUser.getFriendType() != 1) {
            setFriendType(mUser.getFriendType() == 0 ? 1 : 2);
        }
    }

    /** The user accepted the request. */
    public void otherAgreeFriend(RandomMatchChildEntity user) {
        if (isUser(user.getMatchedUid())) {
            setFriendType(1);
        }
    }

    /**
     * Needs mUser, so loadOtherInfo must come first.
     */
    private void setFriendType(int type) {
        mUser.setFriendType(type);
        showFriendType();
    }

    /**
     * The order of the checks sets the mapping: 0 requested, 1 friends, 2 accept, any other value
     * add friend.
     */
    private void showFriendType() {
        int type = mUser.getFriendType();
        mAddFriend.setText(type == 0 ? R.string.group_match_requested : type == 1 ? R.string.group_match_friends
                : type == 2 ? R.string.group_match_accept : R.string.group_match_add_friend);
    }
}
