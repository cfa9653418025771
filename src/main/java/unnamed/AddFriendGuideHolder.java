package unnamed;

import android.view.View;

import com.solvirix.live.data.im.IMUserFactory;
import com.solvirix.live.data.source.http.response.RandomMatchChildEntity;
import com.solvirix.live.databinding.FragmentGroupMatchLivingBinding;
import com.solvirix.live.module.live.groupmatch.GroupMatchReportDialog;
import com.solvirix.live.module.live.groupmatch.LiveReportEvent;

import java.util.List;

/**
 * The group match room's add-friend guide: the users not yet asked, and a button that asks them
 * all. It goes away when fewer than two are left, and a tap elsewhere closes it.
 */
public class AddFriendGuideHolder {

    public interface AddFriendGuideListener {
        void onAddAll();
    }

    private final FragmentGroupMatchLivingBinding mBinding;
    private final LiveReportEvent mReportEvent;
    /**
     * Kept as passed and shrunk in place by onUserExit, so the caller's list changes too; it must
     * allow removal.
     */
    private final List<RandomMatchChildEntity> mUsers;
    private AddFriendGuideListener mListener;

    public AddFriendGuideHolder(FragmentGroupMatchLivingBinding binding, LiveReportEvent reportEvent,
                                List<RandomMatchChildEntity> users) {
        mBinding = binding;
        mReportEvent = reportEvent;
        mUsers = users;
        // Reports the tap, hides the guide, then tells the listener, which is skipped if none was
        // set.
        binding.tvFriendGuideAddAll.setOnClickListener(v -> {
            mReportEvent.onFriendGuideAddAll();
            remove(false);
            if (mListener != null) {
                mListener.onAddAll();
            }
        });
        showAvatars();
    }

    public void setAddFriendGuideListener(AddFriendGuideListener listener) {
        mListener = listener;
    }

    /** Shows the guide; pos tells where in the match it came up. */
    public void show(String pos) {
        // Needs at least two users, in line with onUserExit hiding the guide at one or fewer.
        if (mUsers.size() > 1) {
            mReportEvent.onFriendGuideShow(pos);
            mBinding.llFriendGuide.setVisibility(View.VISIBLE);
        }
    }

    /** A tap while the guide shows closes it and goes no further. */
    public boolean interceptTouchEvent() {
        // Only a guide that is showing takes the tap.
        if (mBinding.llFriendGuide.getVisibility() == View.VISIBLE) {
            remove(false);
            return true;
        }
        return false;
    }

    /** Hides the guide; refresh redraws its users for the next show. */
    public void remove(boolean refresh) {
        mBinding.llFriendGuide.setVisibility(View.GONE);
        if (refresh) {
            showAvatars();
        }
    }

    public void removeAvatar(RandomMatchChildEntity user) {
        onUserExit(user.getMatchedUid());
    }

    public void onUserExit(long userId) {
        // Every entry with that uid is removed, duplicates included.
        mUsers.removeIf(user -> user.getMatchedUid() == userId);
        showAvatars();
        if (mUsers.size() <= 1) {
            remove(false);
        }
    }

    private void showAvatars() {
        // Cleared first so that redrawing does not pile up chips.
        mBinding.llFriendGuideAvatars.removeAllViews();
        for (RandomMatchChildEntity user : mUsers) {
            GroupMatchReportDialog.addUserChip(mBinding.llFriendGuideAvatars, IMUserFactory.createIMUser(user));
        }
    }
}
