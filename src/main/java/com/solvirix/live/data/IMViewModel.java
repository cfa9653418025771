package com.solvirix.live.data;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.solvirix.live.data.eventbus.BigShopAdEvent;
import com.solvirix.live.data.source.http.HttpDataSource;
import com.solvirix.live.data.source.http.request.ReportRequest;
import com.solvirix.live.module.common.mvvm.CommonViewModel;
import com.zego.helper.ZGBaseHelper;

import org.json.JSONObject;

import java.io.File;

import unnamed.LogUtil;
import unnamed.MessageBus;

/**
 * The app-wide IM view model (VideoChatApp.getAppViewModelProvider()), shared by every screen. It
 * keeps the user's diamond balance, and claims a shop video's reward when BigShopAdEvent arrives.
 */
public class IMViewModel extends CommonViewModel<DataRepository> {
    private static final String TAG = "IMViewModel";

    /** The user's diamonds, as the backend last reported them. */
    public final MutableLiveData<Integer> diamonds = new MutableLiveData<>();

    public IMViewModel(@NonNull Application application, DataRepository repository) {
        super(application, repository);
        MessageBus.getDefault().register(this, BigShopAdEvent.class, BigShopAdEvent.class,
                event -> claimBigShopReward(event.getConfigId()));
    }

    /** A cleared view model (its application has ended) claims no more rewards. */
    @Override
    protected void onCleared() {
        MessageBus.getDefault().unregister(this);
    }

    public void claimBigShopReward(int configId) {
        model.claimBigShopReward(configId, new HttpDataSource.ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                diamonds.setValue(data.optInt("diamonds"));
            }

            @Override
            public void onFailure(Throwable error) {
                LogUtil.e(TAG, error);
            }
        });
    }

    public void reportUser(ReportRequest request, File picture) {
        model.reportUser(request, picture, new HttpDataSource.ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                LogUtil.i(TAG, "reported " + request.getToUid());
            }

            @Override
            public void onFailure(Throwable error) {
                LogUtil.e(TAG, error);
            }
        });
    }

    /**
     * Initialises the Zego live room unless that has succeeded already.
     */
    public void initZegoSdk() {
        ZGBaseHelper helper = ZGBaseHelper.sharedInstance();
        if (helper.getZGBaseState() != ZGBaseHelper.ZGBaseState.InitSuccessState) {
            helper.initZegoSDK(getApplication());
        }
    }
}
