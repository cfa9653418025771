/*
 * Shows the user's match and call history as a two-column paged grid, where each row can open a
 * profile, start a paid video call, delete its record or report the user. Lists come from the view
 * model's paged list. Each new list and each idle scroll schedule two debounced tasks on one
 * Handler: one subscribes the visible rows' uids for online status, and the other moves a
 * call-button animation flag to a random visible row. Both results reach rows as partial rebinds
 * with integer payloads, which the adapter routes to the holder's status or animation refresh. A
 * call tap fetches a price first, then confirms, calls directly or opens the shop, depending on
 * the view model's confirm setting and gold balance.
 */
package com.solvirix.live.module.match.history;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.im.model.imstatus.SubOnlineStatusInfo;
import com.common.architecture.base.BaseDialogFragment;
import com.module.common.analytics.tga.VideoCallTrackerInfo;
import com.solvirix.live.R;
import com.solvirix.live.app.AppViewModelFactory;
import com.solvirix.live.app.VideoChatApp;
import com.solvirix.live.data.db.database.AppRoomDatabase;
import com.solvirix.live.data.db.entity.VideoCallHistory;
import com.solvirix.live.data.im.IMLiveUserWrapper;
import com.solvirix.live.data.im.IMUserFactory;
import com.solvirix.live.data.source.http.ServerProtocol;
import com.solvirix.live.data.source.http.response.UserConfigResponse;
import com.solvirix.live.data.source.local.LocalDataSourceImpl;
import com.solvirix.live.databinding.FragmentRandomMatchHistoryBinding;
import com.solvirix.live.databinding.ItemRandomMatchHistoryBinding;
import com.solvirix.live.manager.UserOnlineStatusManager;
import com.solvirix.live.module.common.mvvm.fragment.CommonMvvmFragment;
import com.solvirix.live.module.match.connect.CallFragment;
import com.solvirix.live.module.pay.OtherSceneCallConfirmDialog;
import com.solvirix.live.module.price.RequestCallPriceDialog;
import com.solvirix.live.module.profile.detail.OnlineProfileFragment;
import com.solvirix.live.module.profile.detail.ProfileFragment;
import com.solvirix.live.module.report.UserReportDialog;
import com.solvirix.live.module.shop.ShopDialog;
import com.solvirix.live.ui.base.adapter.BaseQuickHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;

import unnamed.AvatarUtil;
import unnamed.CountryUtil;
import unnamed.ClickUtil;
import unnamed.ImageLoader;
import unnamed.ImOnlineStatusManager;
import unnamed.LogUtil;
import unnamed.OnItemChildClickListener;
import unnamed.OnItemClickListener;
import unnamed.OnlineStatusListener;
import unnamed.ScreenUtil;
import unnamed.StatisticsManager;
import unnamed.TimeFormatUtils;
import unnamed.ToastUtil;

public class RandomMatchHistoryFragment extends CommonMvvmFragment<FragmentRandomMatchHistoryBinding, RandomMatchHistoryViewModel>
        implements OnItemClickListener<RandomMatchHistoryFragment.Adapter>, OnItemChildClickListener<RandomMatchHistoryFragment.Adapter>, OnlineStatusListener {

    /**
     * Null until initView runs, so subscribeOnlineStatus, abTestAnim and onlineStatusChanged check
     * it before touching rows.
     */
    private Adapter adapter;

    /**
     * One Handler carries both delayed runnables. Each scheduler removes its runnable before
     * posting it again, so at most one of each kind is pending at a time.
     */
    private Handler mHandler = new Handler();

    /**
     * Payload codes passed to notifyItemChanged. They are boxed to Integer there, and
     * onBindViewHolder matches them with equals.
     */
    private static final int ONLINE_STATUS_EVENT = 1;
    private static final int ANIMATOR_EVENT = 2;

    /**
     * Kept as a field so the same instance can be removed from the Handler by the debounce and
     * unsubscribe paths.
     */
    private Runnable pendingSubscribeOnlineStatus = () -> subscribeOnlineStatus();

    /**
     * Adapter position of the row flagged for animation in the last round, or -1 before any round.
     * The next round uses it to clear that row's flag.
     */
    private int oldRandomPosition = -1;

    /**
     * The same runnable instance is removed and posted again, which lets abTestAnimDelay restart
     * the wait instead of stacking posts.
     */
    private Runnable pendingABTestAnim = () -> abTestAnim();


    /**
     * The pageNode field read later comes from the base class and is passed on to every dialog and
     * profile bundle this fragment opens.
     */
    public RandomMatchHistoryFragment(String pageNode) {
        super(pageNode);
    }

    /**
     * Schedules the animation round only when a user config exists and its abTestGif value is 1.
     * Otherwise nothing is scheduled, and rows keep whatever flag they already had.
     */
    private void abTest() {
        UserConfigResponse userConfig = mViewModel.getUserConfig();
        if (userConfig != null && userConfig.getAbTestGif() == 1) {
            abTestAnimDelay();
        }
    }

    /**
     * Plain factory that forwards pageNode to the constructor.
     */
    public static RandomMatchHistoryFragment create(String pageNode) {
        return new RandomMatchHistoryFragment(pageNode);
    }

    /**
     * Shows the price in a confirmation dialog. Only its confirm listener goes on to start the
     * call, with the same price, gold total and call type.
     */
    private void showVideoCallConfirmPrice(IMLiveUserWrapper wrapper, int price, int totalGold, int callType) {
        BaseDialogFragment dialog = OtherSceneCallConfirmDialog.create(pageNode, 25,
                ServerProtocol.LiveVideoType.MEDIA_CALL_NORMAL,
                wrapper.getImUser(), price);
        dialog.setDialogConfirmListener(fragment -> {
            startMediaCallDirect(wrapper, price, totalGold, callType);
        });
        dialog.show(getFragmentManager(), "VideoCallNotEnoughDialog");
    }

    /**
     * Opens the shop dialog and shows a "not enough coins" toast. No call is started on this path.
     */
    private void showVideoCallNotEnough(IMLiveUserWrapper wrapper, int price, int callType) {
        ShopDialog.create(25, 2
                , pageNode).show(getFragmentManager(), "ShopDialog");
        ToastUtil.showShort(VideoChatApp.get(), R.string.coins_not_enough_for_call);
    }

    private void startMediaCallDirect(IMLiveUserWrapper wrapper, int price, int totalGold, int callType) {
        // Bundles the call target with tracker info (call type, price, total gold) and opens
        // CallFragment in a container activity.
        Bundle bundle = CallFragment.createBundle(wrapper, new VideoCallTrackerInfo(callType, price, totalGold));
        startContainerActivity(CallFragment.class.getCanonicalName(), bundle);
    }

    /**
     * Removes any queued copy of itself first, so a direct call also cancels the pending delayed
     * one. It then gathers the uids of the visible rows into a set, which drops duplicates. For
     * visible rows with uids 5, 5, 0 and a robot, the set is {5}. An empty set skips subscribing,
     * and any exception is logged.
     */
    private void subscribeOnlineStatus() {
        mHandler.removeCallbacks(pendingSubscribeOnlineStatus);
        try {
            GridLayoutManager layoutManager = (GridLayoutManager) mBinding.recyclerView.getLayoutManager();
            // The layout manager is null before initView sets it, and the adapter is null before
            // initView creates it.
            if (layoutManager == null || adapter == null) {
                return;
            }
            int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            Set<Long> set = new HashSet<>();
            for (int i = firstVisibleItemPosition; i <= lastVisiblePosition; i++) {
                VideoCallHistory item = adapter.getItem(i);
                // A row that is not loaded yet returns null and is skipped.
                if (item != null) {
                    final long uid = item.getUid();
                    // Zero or negative uids and robot accounts are never subscribed.
                    if (uid > 0 && !ImOnlineStatusManager.getInstance().isRobot(uid)) {
                        set.add(uid);
                    }
                }
            }
            if (!set.isEmpty()) {
                // Registers the set with this fragment as the listener. unSubscribeOnlineStatus
                // later drops it by that same scene.
                UserOnlineStatusManager.get().subscribe(set, this);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * Debounce: each call restarts a 1000 ms wait. Several calls within a second lead to one
     * subscription for the rows visible when the wait ends.
     */
    private void subscribeOnlineStatusDelay() {
        // 一个入口移除以前的请求
        mHandler.removeCallbacks(pendingSubscribeOnlineStatus);
        mHandler.postDelayed(pendingSubscribeOnlineStatus, 1000);
    }

    /**
     * Called from onDestroyView. It cancels a queued subscription and drops every subscription
     * registered under this fragment.
     */
    private void unSubscribeOnlineStatus() {
        mHandler.removeCallbacks(pendingSubscribeOnlineStatus);
        UserOnlineStatusManager.get().unSubscribeByScene(this);
    }

    /**
     * Moves the animation flag. It clears the flag on the previously chosen row, sets it on a
     * random visible row, and sends the animation payload to both rows. The holder then plays or
     * stops the call-button animation without a full redraw. Any exception is logged.
     */
    public void abTestAnim() {
        mHandler.removeCallbacks(pendingABTestAnim);
        try {
            GridLayoutManager layoutManager = (GridLayoutManager) mBinding.recyclerView.getLayoutManager();
            if (layoutManager == null || adapter == null) {
                return;
            }
            int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

            // pick a random visible item to animate, clearing the previous one
            Random random = new Random();
            // Picks a position from first to last visible inclusive. For first=2 and last=5,
            // nextInt(4) gives 0..3, and +2 gives 2..5. The surrounding catch logs any exception
            // this step throws.
            int randomPosition = random.nextInt(lastVisiblePosition - firstVisibleItemPosition + 1) + firstVisibleItemPosition;
            // -1 means no item has been flagged yet, so the first round has nothing to clear; a
            // position that deletions left past the end has nothing to clear either.
            if (oldRandomPosition > -1 && oldRandomPosition < adapter.getItemCount()) {
                VideoCallHistory item = adapter.getItem(oldRandomPosition);
                item.setAbTestAnim(false);
            }
            VideoCallHistory item = adapter.getItem(randomPosition);
            item.setAbTestAnim(true);
            // Both rows are rebound with the animation payload. The old row stops its animation
            // and the new one starts.
            adapter.notifyItemChanged(oldRandomPosition, ANIMATOR_EVENT);
            adapter.notifyItemChanged(randomPosition, ANIMATOR_EVENT);
            // Remembered so the next round can clear this row.
            oldRandomPosition = randomPosition;
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * Same debounce pattern as subscribeOnlineStatusDelay. Repeated calls within 1000 ms give a
     * single animation round.
     */
    public void abTestAnimDelay() {
        mHandler.removeCallbacks(pendingABTestAnim);
        mHandler.postDelayed(pendingABTestAnim, 1000);
    }

    /**
     * Builds the grid and wires clicks back to this fragment. The scroll listener reschedules the
     * status subscription and the animation round each time scrolling settles.
     */
    @Override
    public void initView() {
        super.initView();
        // diffCallback is an instance field set by its initializer during construction, so it
        // already exists here.
        adapter = new Adapter(diffCallback);
        // Must come before setAdapter. RecyclerView does not allow stable ids to be switched once
        // the adapter has registered observers. The ids come from getItemId's match id.
        adapter.setHasStableIds(true);
        // The 2 is the column count of the grid.
        mBinding.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mBinding.recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        mBinding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) { // 滑动停止
                    subscribeOnlineStatusDelay();
                    abTest();
                }
            }
        });
    }

    /**
     * Each paged list from the view model is handed to the adapter, which diffs it against the
     * current list with diffCallback. Afterwards the visible rows are rescheduled for status and
     * animation.
     */
    @Override
    public void initViewObservable() {
        super.initViewObservable();
        mViewModel.postList.observe(this, videoCallHistories -> {
            adapter.submitList(videoCallHistories);
            // The loaded count leaves out placeholders, so a list with no loaded rows shows the
            // empty view.
            int loadedCount = videoCallHistories.getLoadedCount();
            mBinding.emptyView.setVisibility(loadedCount > 0 ? View.GONE : View.VISIBLE);
            subscribeOnlineStatusDelay();
            abTest();
        });
    }

    @Override
    public int initContentView() {
        return R.layout.fragment_random_match_history;
    }

    @Override
    public int initVariableId() {
        return 4;
    }

    @Override
    public Class<RandomMatchHistoryViewModel> onBindViewModel() {
        return RandomMatchHistoryViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory onBindViewModelFactory() {
        // The view model is built by the application-wide factory, which receives the hosting
        // activity's application.
        return AppViewModelFactory.getInstance(mActivity.getApplication());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the base teardown and releases the online-status subscriptions tied to this
        // fragment.
        unSubscribeOnlineStatus();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Status callbacks are received only while the fragment is resumed. This call pairs with
        // the add in onResume.
        ImOnlineStatusManager.getInstance().removeOnlineStatusHandler(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ImOnlineStatusManager.getInstance().addOnlineStatusHandler(this);
    }

    /**
     * For each changed status, scans every adapter row and sends the status payload to rows with a
     * matching uid. With 2 updates and 30 rows, that is 60 comparisons. It then reschedules the
     * animation round. Exceptions are logged.
     */
    @Override
    public void onlineStatusChanged(ArrayList<SubOnlineStatusInfo> subOnlineStatusList) {
        if (adapter == null) {
            return;
        }
        try {
            for (SubOnlineStatusInfo onlineStatusInfo : subOnlineStatusList) {
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    VideoCallHistory item = adapter.getItem(i);
                    if (item != null && onlineStatusInfo.getUid() == item.getUid()) {
                        adapter.notifyItemChanged(i, ONLINE_STATUS_EVENT);
                    }
                }
            }
            abTest();
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * Handles the three row buttons. An out-of-range position or an unloaded row does nothing. The
     * call, delete and report branches each send a history_item_click event with action 3, 2 and 1
     * respectively, and item_type records whether the row was a random match (type 0) or a private
     * call.
     */
    @Override
    public void onItemChildClick(Adapter adapter, View view, int position) {
        if (adapter.getItemCount() <= position) {
            return;
        }
        // Reads from the field, which holds the same adapter instance that initView registered.
        final VideoCallHistory callHistory = this.adapter.getItem(position);
        if (callHistory == null) return;
        switch (view.getId()) {
            case R.id.iv_video_call:
                int videoType = ServerProtocol.LiveVideoType.MEDIA_CALL_HISTORY;
                IMLiveUserWrapper wrapper = IMUserFactory.createLiveWrapperUser(callHistory, videoType);
                // Price source code: 6 for a random-match row (type 0), otherwise 13. The same
                // mapping is repeated as callType in the success callback.
                RequestCallPriceDialog dialog = RequestCallPriceDialog.create(pageNode, wrapper, videoType, callHistory.getType() == 0 ? 6 : 13);
                dialog.setPriceListener(new RequestCallPriceDialog.PriceListener() {
                    @Override
                    public void onPriceSuccess(int price, int totalGold) {
                        int callType = callHistory.getType() == 0 ? 6 : 13;
                        // When the view model asks for a price confirmation, the dialog is shown
                        // regardless of the gold balance. The balance check below runs only
                        // without it.
                        if (mViewModel.isVideoCallConfirmPrice()) {
                            showVideoCallConfirmPrice(wrapper, price, totalGold, callType);
                            return;
                        }
                        int gold = mViewModel.getGold();
                        // Equal gold is enough to call. With gold 60 and price 60 the call starts
                        // directly, while price 61 opens the shop.
                        if (gold >= price) {
                            startMediaCallDirect(wrapper, price, totalGold, callType);
                        } else {
                            showVideoCallNotEnough(wrapper, price, callType);
                        }
                    }

                    @Override
                    public void onPriceFailure() {

                    }
                });
                dialog.show(getFragmentManager(), "RequestCallPriceDialog");

                try {
                    JSONObject properties = new JSONObject();
                    properties.put("to_uid", String.valueOf(callHistory.getUid()));
                    properties.put("to_userType", String.valueOf(callHistory.getUserType()));
                    properties.put("item_type", callHistory.getType() == 0 ? "random_match" : "private_call");
                    properties.put("action", "3");
                    StatisticsManager.getInstance().sendEvent("history_item_click", properties);
                } catch (Exception e) {
                    LogUtil.e(e);
                }

                break;
            case R.id.iv_delete:
                // The delete runs on the database write executor, off the main thread. Nothing
                // here removes the row from the adapter; it changes only when a new list is
                // submitted.
                AppRoomDatabase.databaseWriteExecutor.execute(() -> AppRoomDatabase.getDatabase().videoCallHistoryDao().deleteHistory(callHistory));

                try {
                    JSONObject properties = new JSONObject();
                    properties.put("to_uid", String.valueOf(callHistory.getUid()));
                    properties.put("to_userType", String.valueOf(callHistory.getUserType()));
                    properties.put("item_type", callHistory.getType() == 0 ? "random_match" : "private_call");
                    properties.put("action", "2");
                    StatisticsManager.getInstance().sendEvent("history_item_click", properties);
                } catch (Exception e) {
                    LogUtil.e(e);
                }

                break;
            case R.id.iv_report:
                // Opens the report dialog for this row's user. The number 4 is passed as given.
                UserReportDialog.create(IMUserFactory.createIMUser(callHistory), 4, pageNode).show(getFragmentManager());

                try {
                    JSONObject properties = new JSONObject();
                    properties.put("to_uid", String.valueOf(callHistory.getUid()));
                    properties.put("to_userType", String.valueOf(callHistory.getUserType()));
                    properties.put("item_type", callHistory.getType() == 0 ? "random_match" : "private_call");
                    properties.put("action", "1");
                    StatisticsManager.getInstance().sendEvent("history_item_click", properties);
                } catch (Exception e) {
                    LogUtil.e(e);
                }

                break;
        }
    }

    /**
     * Opens the user's profile with source code 7 for a random-match row and 13 otherwise, and
     * sends history_item_click with action 4. Nothing happens for a row that is not loaded yet.
     */
    @Override
    public void onItemClick(Adapter adapter, View view, int position) {
        final VideoCallHistory callHistory = this.adapter.getItem(position);
        if (callHistory != null) {
            startContainerActivity(OnlineProfileFragment.class.getCanonicalName(), ProfileFragment.createBundle(IMUserFactory.createIMUser(callHistory),
                    callHistory.getType() == 0 ? 7 : 13, pageNode, ServerProtocol.LiveVideoType.MEDIA_CALL_HISTORY));
            try {
                JSONObject properties = new JSONObject();
                properties.put("to_uid", String.valueOf(callHistory.getUid()));
                properties.put("to_userType", String.valueOf(callHistory.getUserType()));
                properties.put("item_type", callHistory.getType() == 0 ? "random_match" : "private_call");
                properties.put("action", "4");
                StatisticsManager.getInstance().sendEvent("history_item_click", properties);
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
    }

    /**
     * Paged adapter for history rows. It holds one row-click listener and one button listener and
     * binds them in the two-argument onBindViewHolder.
     */
    public static class Adapter extends PagedListAdapter<VideoCallHistory, RandomMatchHolder> {

        private OnItemChildClickListener<Adapter> onItemChildClickListener;
        private OnItemClickListener<Adapter> onItemClickListener;

        public Adapter(@NonNull DiffUtil.ItemCallback<VideoCallHistory> diffCallback) {
            super(diffCallback);
        }

        public void setOnItemChildClickListener(OnItemChildClickListener<Adapter> onItemChildClickListener) {
            this.onItemChildClickListener = onItemChildClickListener;
        }

        public void setOnItemClickListener(OnItemClickListener<Adapter> onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        /**
         * Overridden only to mark the result nullable: a paged list returns null for placeholder
         * positions.
         */
        @Override
        @Nullable
        public VideoCallHistory getItem(int position) {
            return super.getItem(position);
        }

        @Override
        public RandomMatchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ItemRandomMatchHistoryBinding binding = ItemRandomMatchHistoryBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new RandomMatchHolder(binding);
        }

        /**
         * The inherited three-argument bind calls the two-argument bind, so every rebind runs the
         * full convert first. Each payload then runs its targeted refresh on top of that. Null
         * payloads are ignored.
         */
        @Override
        public void onBindViewHolder(@NonNull RandomMatchHolder holder, int position, @NonNull List<Object> payloads) {
            super.onBindViewHolder(holder, position, payloads);
            if (holder instanceof RandomMatchHolder) {
                for (Object payload : payloads) {
                    if (payload != null) {
                        if (payload.equals(ONLINE_STATUS_EVENT)) {
                            RandomMatchHolder.refreshOnlineStatus(holder);
                        } else if (payload.equals(ANIMATOR_EVENT)) {
                            RandomMatchHolder.refreshAnimator(holder);
                        }
                    }
                }
            }
        }

        /**
         * Fills the row and attaches listeners that capture the position at bind time. A listener
         * is attached only if it was set before binding.
         */
        @Override
        public void onBindViewHolder(@NonNull RandomMatchHolder holder, int position) {
            holder.convert(getItem(position));
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(this, holder.itemView, position));
            }
            if (onItemChildClickListener != null) {
                holder.getBinding().ivDelete.setOnClickListener(v -> onItemChildClickListener.onItemChildClick(this, v, position));
                holder.getBinding().ivReport.setOnClickListener(v -> onItemChildClickListener.onItemChildClick(this, v, position));
                // Only the call button is wrapped in ClickUtil. Delete and report use
                // plain listeners.
                holder.getBinding().ivVideoCall.setOnClickListener(new ClickUtil(v -> onItemChildClickListener.onItemChildClick(this, v, position)));
            }
        }

        @Override
        public long getItemId(int position) {
            // The stable id is the row's match id (none for a row not loaded yet). This stable-ids
            // setting is enabled in initView.
            VideoCallHistory item = getItem(position);
            return item == null ? RecyclerView.NO_ID : item.getMatchId();
        }
    }

    /**
     * Row holder. convert draws the whole row, and the two static refreshers update only the
     * status badge or the call-button animation for payload rebinds.
     */
    public static class RandomMatchHolder extends BaseQuickHolder<VideoCallHistory, ItemRandomMatchHistoryBinding> {

        /**
         * Read once when each holder is created, so a later config change affects only holders
         * created after it.
         */
        public boolean organicAvatar = LocalDataSourceImpl.getInstance().getUserConfig().useOrganicAvatar();

        public RandomMatchHolder(ItemRandomMatchHistoryBinding binding) {
            super(binding);
        }

        /**
         * Static entry used by the adapter's payload branch to update only the status badge.
         */
        public static void refreshOnlineStatus(RandomMatchHolder holder) {
            holder.updateOnlineStatus();
        }

        /**
         * Static entry used by the adapter's payload branch to update only the call-button
         * animation.
         */
        public static void refreshAnimator(RandomMatchHolder holder) {
            holder.updateAnimator();
        }

        /**
         * Acts only when the user config's abTestGif value is 1. A flagged row starts the
         * call-button animation 50 ms later unless it is already running, and an unflagged row
         * pauses and cancels it. With the setting off, the view is left as it is.
         */
        private void updateAnimator() {
            UserConfigResponse userConfig = LocalDataSourceImpl.getInstance().getUserConfig();
            if (userConfig != null && userConfig.getAbTestGif() == 1) {
                if (mData.isAbTestAnim()) {
                    // The start is posted on the view itself, so it runs on the main thread after
                    // the current bind finishes.
                    mBinding.ivVideoCall.postDelayed(() -> {
                        if (!mBinding.ivVideoCall.isAnimating()) {
                            mBinding.ivVideoCall.playAnimation();
                        }
                    }, 50);
                } else {
                    mBinding.ivVideoCall.pauseAnimation();
                    mBinding.ivVideoCall.cancelAnimation();
                }
            }
        }

        /**
         * Maps the cached status to the badge. A negative status, userType 1 or status 0 hides it.
         * Status 1 shows "online" with the dot activated, and any other positive status shows
         * "busy" with the dot not activated. For example, status 2 gives a visible badge reading
         * busy.
         */
        private void updateOnlineStatus() {
            int status = UserOnlineStatusManager.get().getUserStatus(mData.getUid());
            if (status >= 0) {
                final int userType = mData.getUserType();
                if (userType == 1) {
                    mBinding.onlineStatus.setVisibility(View.GONE);
                    return;
                }
                if (status == 0) {
                    mBinding.onlineStatus.setVisibility(View.GONE);
                } else {
                    mBinding.onlineStatus.setVisibility(View.VISIBLE);
                    if (status == 1) {
                        mBinding.tvState.setText(R.string.history_state_online);
                    } else {
                        mBinding.tvState.setText(R.string.history_state_busy);
                    }
                    mBinding.ivStatus.setActivated(status == 1);
                }
            } else {
                mBinding.onlineStatus.setVisibility(View.GONE);
            }
        }

        /**
         * Rebuilds every view of the row from the bean, so a recycled holder shows nothing from
         * its previous row. It ends by refreshing the status badge and the animation so the row
         * reflects the latest state. A null bean leaves the views untouched.
         */
        @Override
        public void convert(VideoCallHistory bean) {
            super.convert(bean);
            if (bean != null) {

                // Type 0 rows get the match icon. Other rows get the incoming or outgoing call
                // icon according to isCallIn.
                if (bean.getType() == 0) {
                    mBinding.ivFlag.setImageResource(R.drawable.ic_history_match);
                } else {
                    if (bean.isCallIn()) {
                        mBinding.ivFlag.setImageResource(R.drawable.ic_history_call_in);
                    } else {
                        mBinding.ivFlag.setImageResource(R.drawable.ic_history_call_out);
                    }
                }

                // The same placeholder is shown while the avatar loads and when loading fails.
                ImageLoader.with(mBinding.ivAvatar)
                        .load(AvatarUtil.getMediumAvatar(organicAvatar, bean.getAvatar()))
                        .placeholder(R.drawable.ic_history_avatar_placeholder)
                        .error(R.drawable.ic_history_avatar_placeholder)
                        .into(mBinding.ivAvatar);

                mBinding.tvName.setText(bean.getName());

                // The match time is taken as epoch milliseconds and shown as month-day and 24-hour
                // time.
                mBinding.tvDate.setText(TimeFormatUtils.getTimeString(new Date(bean.getMatchTime()), "MM-dd HH:mm"));

                mBinding.tvAge.setText(bean.getAge());

                // Gender 1 shows the male icon. Every other value shows the female icon.
                mBinding.tvAge.setCompoundDrawablesRelativeWithIntrinsicBounds(bean.getGender() == 1 ? R.drawable.ic_gender_male : R.drawable.ic_gender_female, 0, 0, 0);


                String countryCode = bean.getCountry();
                int countryName = AvatarUtil.getCountryNameSafety(mContext, countryCode);
                // When the country lookup returns this resource, the country text is hidden and
                // the age label's left margin is removed to close the gap; a known country shows
                // them again on a recycled row.
                if (countryName == R.string.country_unknown) {
                    mBinding.tvCountry.setVisibility(View.GONE);
                    ((ConstraintLayout.LayoutParams) mBinding.tvAge.getLayoutParams()).leftMargin = 0;
                } else {
                    mBinding.tvCountry.setVisibility(View.VISIBLE);
                    mBinding.tvCountry.setText(countryName);
                    ((ConstraintLayout.LayoutParams) mBinding.tvAge.getLayoutParams()).leftMargin = ScreenUtil.dp2px(6);
                }

                Bitmap countryBitmap = CountryUtil.getCountryBitmapSafety(mContext, countryCode);
                // Without a flag bitmap, the flag view is hidden.
                if (countryBitmap != null) {
                    mBinding.ivCountry.setVisibility(View.VISIBLE);
                    mBinding.ivCountry.setImageBitmap(countryBitmap);
                } else {
                    mBinding.ivCountry.setVisibility(View.GONE);
                }

                updateOnlineStatus();

                updateAnimator();
            }
        }

        @Override
        @NonNull
        public ItemRandomMatchHistoryBinding getBinding() {
            return mBinding;
        }
    }

    /**
     * Rows match by match id. Contents count as equal only when both references are the same
     * object, so a reload with fresh objects rebinds every row even if nothing changed; the lint
     * suppression covers this identity check.
     */
    private DiffUtil.ItemCallback<VideoCallHistory> diffCallback = new DiffUtil.ItemCallback<VideoCallHistory>() {
        @Override
        public boolean areItemsTheSame(@NonNull VideoCallHistory oldItem, @NonNull VideoCallHistory newItem) {
            return oldItem.getMatchId() == newItem.getMatchId();
        }

        @SuppressLint("DiffUtilEquals")
        @Override
        public boolean areContentsTheSame(@NonNull VideoCallHistory oldItem, @NonNull VideoCallHistory newItem) {
            return oldItem == newItem;
        }
    };
}
