/*
 * Builds a bottom popup over a moment's preview that lists the moment's comments and posts new
 * ones through MomentUserDynamicViewModel.comment. Each show asks the view model for the list with
 * null content, and each answer rebuilds the rows, retitles the popup with the answered moment's
 * comment count and passes that moment to the comment listener. Sending posts the trimmed input,
 * which brings back the same kind of answer. The drag listener hears the popup's max height with
 * percent 1 on show, and 0 with percent 0 on dismiss.
 */
package com.solvirix.live.module.moments;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.lxj.xpopup.core.BasePopupView;
import com.solvirix.live.R;
import com.solvirix.live.app.AppViewModelFactory;
import com.solvirix.live.data.source.http.response.MomentsListResponse;
import com.solvirix.live.databinding.PopMomentCommentsBinding;
import com.solvirix.live.module.common.mvvm.pop.BaseMvvmBottomPop;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ScreenUtil;
import unnamed.XPopupHelper;

/**
 * A moment's comments, and posting one, over the lower part of its preview. Each show lists the
 * comments again; the moment as the backend then has it (its comment count) goes to the comment
 * listener. The drag listener is told the height the popup covers: its height on show, 0 on dismiss.
 */
public class MomentUserDynamicCommitPop extends BaseMvvmBottomPop<PopMomentCommentsBinding, MomentUserDynamicViewModel> {

    /** Told how far the popup covers its screen, in pixels from the bottom. */
    public interface OnDragListener {
        void onDrag(BasePopupView popupView, int value, float percent, boolean upOrLeft);
    }

    public interface OnCommentListener {
        void onComment(MomentsListResponse.Moment moment);
    }

    /**
     * Used for every comments request, whether it lists or posts; moment is only read for the
     * title before the first answer arrives.
     */
    private final long momentId;
    private final MomentsListResponse.Moment moment;
    private final OnDragListener dragListener;
    private final OnCommentListener commentListener;

    public MomentUserDynamicCommitPop(@NonNull FragmentActivity activity, String pageNode, long momentId,
                                      MomentsListResponse.Moment moment, OnDragListener dragListener,
                                      OnCommentListener commentListener) {
        super(activity, pageNode);
        this.momentId = momentId;
        this.moment = moment;
        this.dragListener = dragListener;
        this.commentListener = commentListener;
    }

    /** The popup for the moment of that id; its title counts moment's comments until the first list arrives. */
    public static BasePopupView create(Fragment fragment, String pageNode, long momentId,
                                       MomentsListResponse.Moment moment, OnDragListener dragListener,
                                       OnCommentListener commentListener) {
        return new XPopupHelper.Builder(fragment.requireActivity()).moveUpToKeyboard(false).asCustom(
                new MomentUserDynamicCommitPop(fragment.requireActivity(), pageNode, momentId, moment,
                        dragListener, commentListener));
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_moment_comments;
    }

    /** Three fifths of the screen. */
    @Override
    protected int getMaxHeight() {
        // For example a 2400 px screen gives 2400 * 3 / 5 = 1440 px, rounded down by integer math;
        // show passes this same value to the drag listener.
        return ScreenUtil.getScreenHeight(popActivity) * 3 / 5;
    }

    @Override
    public int initVariableId() {
        return 4;
    }

    @Override
    public Class<MomentUserDynamicViewModel> onBindViewModel() {
        return MomentUserDynamicViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory onBindViewModelFactory() {
        return AppViewModelFactory.getInstance(popActivity.getApplication());
    }

    @Override
    public void initViewObservable() {
        // The activity owns the observer, and each answer removes every row before adding the new
        // ones, so rows never pile up across shows.
        mViewModel.comments.observe(popActivity, data -> {
            JSONArray list = data.optJSONArray("list");
            mBinding.llComments.removeAllViews();
            // A missing list leaves no rows, but the moment in the answer still retitles the popup
            // and reaches the listener.
            for (int i = 0; list != null && i < list.length(); i++) {
                TextView row = new TextView(getContext());
                row.setPadding(0, 12, 0, 12);
                // optString gives an empty string for a missing name or content, so a row can read
                // as ": text" or "name: ".
                row.setText(list.optJSONObject(i).optString("name") + ": " + list.optJSONObject(i).optString("content"));
                mBinding.llComments.addView(row);
            }
            MomentsListResponse.Moment listed = MomentsListResponse.Moment.fromJson(data.optJSONObject("moment"));
            setTitle(listed);
            // The listener gets the moment built from the answer, not the one passed in, so it
            // sees the backend's comment count.
            commentListener.onComment(listed);
        });
    }

    private void setTitle(MomentsListResponse.Moment moment) {
        mBinding.tvTitle.setText(getContext().getString(R.string.moments_comments_title, moment.getCommentCount()));
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        setTitle(moment);
        mBinding.tvSend.setOnClickListener(v -> {
            // Blank or whitespace-only input sends nothing; the field is cleared before the
            // request, so a second tap finds it empty and sends nothing.
            String text = mBinding.etInput.getText().toString().trim();
            if (!text.isEmpty()) {
                mBinding.etInput.setText("");
                mViewModel.comment(momentId, text);
            }
        });
    }

    @Override
    public BasePopupView show() {
        super.show();
        // Null content only lists the comments; it runs on every show, so a reopened popup lists
        // them again.
        mViewModel.comment(momentId, null);
        dragListener.onDrag(this, getMaxHeight(), 1f, true);
        return this;
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        dragListener.onDrag(this, 0, 0f, false);
    }
}
