/*
 * Full-width, non-cancelable dialog offering diamonds for watching a rewarded ad. initView reads a
 * BigShopAdResponse from the arguments, shows its reward amount and starts an endless spin of the
 * decorative image. Tapping the button either shows a ready ad at once or first caches one behind
 * a progress spinner. When the ad closes, the dialog posts a BigShopAdEvent with the config id,
 * logs completion and dismisses itself. isLoading blocks repeated taps while a cache request is
 * outstanding, and onDestroyView cancels the animator.
 */
package com.solvirix.live.module.reward;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.lifecycle.ViewModelProvider;

import com.solvirix.live.R;
import com.solvirix.live.app.AppViewModelFactory;
import com.solvirix.live.app.VideoChatApp;
import com.solvirix.live.data.eventbus.BigShopAdEvent;
import com.solvirix.live.data.source.http.response.BigShopAdResponse;
import com.solvirix.live.databinding.DialogPayDiamondBinding;
import com.solvirix.live.module.common.mvvm.dialog.CommonMvvmDialogFragment;

import org.json.JSONObject;

import unnamed.AdManager;
import unnamed.ClickUtil;
import unnamed.LogUtil;
import unnamed.MessageBus;
import unnamed.RewardAdCallback;
import unnamed.RewardAdCounter;
import unnamed.ScreenUtil;
import unnamed.StatisticsManager;
import unnamed.ToastUtil;
import unnamed.ViewUtil;

public class BigShopDiamondDialog extends CommonMvvmDialogFragment<DialogPayDiamondBinding, BigShopDiamondViewModel> {

    public static final String KEY = "key";

    private BigShopAdResponse bigShopRVConfig;

    private boolean isLoading;
    private ObjectAnimator mRotation;

    public BigShopDiamondDialog(String pageNode) {
        super(pageNode);
    }

    /**
     * Back-press and outside-touch cancelling are both disabled, leaving the close icon and a
     * finished ad as the user's ways out.
     */
    public static BigShopDiamondDialog getInstance(String pageNode, BigShopAdResponse bigShopRVConfig) {
        BigShopDiamondDialog dialog = new BigShopDiamondDialog(pageNode);
        dialog.setAnimStyle(R.style.DialogAnimBottom);
        dialog.setWidth(ScreenUtil.getScreenWidth());
        dialog.setIsCancelable(false);
        dialog.setIsCanceledOnTouchOutside(false);
        dialog.setTransparent(true);
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY, bigShopRVConfig);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public AlertDialog.Builder getDialogBuilder() {
        return null;
    }

    @Override
    public int initContentView() {
        return R.layout.dialog_pay_diamond;
    }

    @Override
    public int initVariableId() {
        return 4;
    }

    @Override
    public void initListener() {
        super.initListener();
        mBinding.closeAbIv.setOnClickListener(v -> {
            try {
                JSONObject jsonObject = new JSONObject();
                // Action "0" marks a close tap on the same event that records "1" for the reward
                // button.
                jsonObject.put("action", "0");
                StatisticsManager.getInstance().sendEvent("store_rv_popup_click", jsonObject);
            } catch (Exception e) {
                LogUtil.e(StatisticsManager.TAG, e);
            }
            dismissAllowingStateLoss();
        });
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void initView(View view) {
        super.initView(view);
        // When the bundle is null, the field keeps whatever value it already had.
        Bundle bundle = getArguments();
        if (bundle != null) {
            bigShopRVConfig = (BigShopAdResponse) bundle.getSerializable(KEY);
        }
        // Without a config there is no amount to show, so the dialog closes before wiring the
        // button or starting the animation.
        if (bigShopRVConfig == null) {
            dismissAllowingStateLoss();
            return;
        }
        // For example, a reward amount of 50 is shown as "+50".
        mBinding.diamondsAbNumTv.setText("+" + bigShopRVConfig.getRewardAmount());
        mBinding.btnAbContainer.setOnClickListener(view1 -> {
            // Ignore taps while a cache request is still in flight.
            if (isLoading) {
                return;
            }
            // Also drops the tap when ClickUtil reports that clicking is not allowed yet.
            if (!ClickUtil.isCanClick()) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("action", "1");
                StatisticsManager.getInstance().sendEvent("store_rv_popup_click", jsonObject);
            } catch (Exception e) {
                LogUtil.e(StatisticsManager.TAG, e);
            }
            // A ready ad is logged as status "1" and shown at once; otherwise status "2" is logged
            // and a load starts first.
            if (AdManager.getInstance().hasReadyRewardAd("YOUR_AD_UNIT_ID")) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("action", "1");
                    StatisticsManager.getInstance().sendEvent("store_rv_click_status", jsonObject);
                } catch (Exception e) {
                    LogUtil.e(StatisticsManager.TAG, e);

                }
                showAds();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("action", "2");
                    StatisticsManager.getInstance().sendEvent("store_rv_click_status", jsonObject);
                } catch (Exception e) {
                    LogUtil.e(StatisticsManager.TAG, e);

                }
                // A failed cache takes the spinner down, so a later tap can try again.
                isLoading = true;
                // INVISIBLE rather than GONE keeps the label's space, so the button holds its size
                // while the spinner shows.
                mBinding.confirmAbTv.setVisibility(View.INVISIBLE);
                mBinding.progressBar.setVisibility(View.VISIBLE);
                AdManager.getInstance().cacheRewardAd("YOUR_AD_UNIT_ID", new RewardAdCallback() {
                    @Override
                    public void onLoaded() {
                        super.onLoaded();
                        // Clearing the flag before showing lets the ad appear without a second
                        // tap.
                        isLoading = false;
                        showAds();
                    }

                    @Override
                    public void onFailed(boolean loadFail) {
                        super.onFailed(loadFail);
                        isLoading = false;
                        mBinding.confirmAbTv.setVisibility(View.VISIBLE);
                        mBinding.progressBar.setVisibility(View.GONE);
                    }
                });
            }
        });
        if (mRotation == null) {
            mBinding.animIv.setScaleX(1.3f);
            mBinding.animIv.setScaleY(1.3f);
            // A linear spin from 0 to 360 degrees over 5000 ms, restarted endlessly, turns at a
            // steady 72 degrees per second.
            mRotation = ObjectAnimator.ofFloat(mBinding.animIv, View.ROTATION, 0f, 360f);
            mRotation.setRepeatCount(ValueAnimator.INFINITE);
            mRotation.setRepeatMode(ValueAnimator.RESTART);
            mRotation.setInterpolator(new LinearInterpolator());
            mRotation.setDuration(5000);
            mRotation.start();
        }
        ViewUtil.expandTouchArea(mBinding.closeAbIv);
        // Sent each time initView gets past the config check.
        StatisticsManager.getInstance().sendEvent("store_rv_popup_show");
    }

    @Override
    public Class<BigShopDiamondViewModel> onBindViewModel() {
        return BigShopDiamondViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory onBindViewModelFactory() {
        return AppViewModelFactory.getInstance(mActivity.getApplication());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops the infinite animator so it no longer drives the view after teardown.
        if (mRotation != null) {
            mRotation.cancel();
        }
    }

    @Override
    public String getClassName() {
        return BigShopDiamondDialog.class.getSimpleName();
    }

    private void showAds() {
        AdManager.getInstance().showRewardAd("YOUR_AD_UNIT_ID", new RewardAdCallback() {
            @Override
            public void onFailed(boolean loadFail) {
                super.onFailed(loadFail);
                // A show failure only toasts; the dialog stays open, so the user can tap again.
                ToastUtil.showShort(VideoChatApp.get(), R.string.ad_not_ready);
            }

            @Override
            public void onClosed() {
                super.onClosed();
                // Balances the increment made in onShow.
                RewardAdCounter.getInstance().rewardAdDecrease();
                if (bigShopRVConfig != null) {
                    // The event carries the config id so receivers can tell which offer's ad
                    // finished.
                    MessageBus.getDefault().send(new BigShopAdEvent(bigShopRVConfig.getId()), BigShopAdEvent.class);
                }
                // Dismissal sits inside the try, so if the completion event throws, the dialog
                // stays open.
                try {
                    StatisticsManager.getInstance().sendEvent("store_rv_finish");
                    dismissAllowingStateLoss();
                } catch (Exception e) {
                    LogUtil.e(StatisticsManager.TAG, e);
                }
            }

            @Override
            public void onShow() {
                super.onShow();
                // Counts each shown ad; onClosed decrements the same counter.
                RewardAdCounter.getInstance().rewardAdIncrease();
            }

        }, false);
    }

}
