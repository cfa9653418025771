/*
 * Holds the me page's data. On creation it ties the diamond count to the app-wide balance,
 * registers for "token_get_user_info", fetches the user info and asks UnreadManager to refresh.
 * onCleared removes the observer and the registration. Each fetch sets the user info, the diamonds
 * and the VIP status from one reply, so userAsset holds whichever value, fetched or app-wide,
 * arrived last. The switch getters read getUserConfig on every call.
 */
package com.solvirix.live.module.profile;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.solvirix.live.R;
import com.solvirix.live.app.VideoChatApp;
import com.solvirix.live.data.DataRepository;
import com.solvirix.live.data.IMViewModel;
import com.solvirix.live.data.source.http.response.BannerResponse;
import com.solvirix.live.data.source.http.response.UserConfigResponse;
import com.solvirix.live.data.source.http.response.UserInfoEntity;
import com.solvirix.live.data.source.http.response.VipStatusResponse;
import com.solvirix.live.module.common.mvvm.CommonViewModel;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import unnamed.MessageBus;
import unnamed.TimeFormatUtils;
import unnamed.UnreadManager;

/**
 * The me page's data: the user's info, diamonds and VIP status (fetched when the page opens and on
 * "token_get_user_info"; the diamonds also follow the app-wide IMViewModel's balance), the daily
 * task's unread count, and the config's switches and banner state.
 */
public class ProfileViewModel extends CommonViewModel<DataRepository> {
    private static final String TAG = "ProfileViewModel";

    /**
     * Written both by each fetch and by the app-wide diamonds observer. It holds the latest of the
     * two.
     */
    public final MutableLiveData<Integer> userAsset = new MutableLiveData<>();
    public final MutableLiveData<VipStatusResponse> vipLiveData = new MutableLiveData<>();
    private final MutableLiveData<UserInfoEntity> userInfoEntity = new MutableLiveData<>();
    private final MutableLiveData<Integer> appDiamonds;
    /**
     * Kept in a field so that onCleared removes the same instance that was added.
     */
    private final Observer<Integer> diamondsObserver = userAsset::setValue;

    public ProfileViewModel(@NonNull Application application, DataRepository repository) {
        super(application, repository);
        appDiamonds = VideoChatApp.get().getAppViewModelProvider().get(IMViewModel.class).diamonds;
        // observeForever has no lifecycle to end it, which is why onCleared must remove it.
        // Without that, the app-wide LiveData would keep this view model reachable.
        appDiamonds.observeForever(diamondsObserver);
        // Registered before the first fetch. Each later token triggers a fresh fetch.
        MessageBus.getDefault().register(this, "token_get_user_info", this::refreshUserInfo);
        refreshUserInfo();
        UnreadManager.get().refresh();
    }

    @Override
    protected void onCleared() {
        appDiamonds.removeObserver(diamondsObserver);
        MessageBus.getDefault().unregister(this);
    }

    private void refreshUserInfo() {
        model.fetchUserInfo(data -> {
            // The same reply yields both the user entity and, below, the VIP status.
            UserInfoEntity user = UserInfoEntity.fromJson(data);
            userInfoEntity.setValue(user);
            userAsset.setValue(user.getDiamonds());
            vipLiveData.setValue(VipStatusResponse.fromJson(data));
        });
    }

    public MutableLiveData<UserInfoEntity> getUserInfoEntity() {
        return userInfoEntity;
    }

    /** The VIP card's pages: the privileges VIP brings. */
    public List<BannerResponse.Data> getBannerData(Context context) {
        return Arrays.asList(new BannerResponse.Data(1, 0, context.getString(R.string.member_vip), null, null),
                new BannerResponse.Data(2, 0, context.getString(R.string.member_translate), null, null));
    }

    public boolean isOpenTask() {
        return getUserConfig().isDailyTaskOpen();
    }

    public boolean isShowMoments() {
        return getUserConfig().isMomentsOpen();
    }

    public boolean isShowRate() {
        return getUserConfig().isRateOpen();
    }

    /** The reward tile to show (UserConfigResponse.getFyberIconType). */
    public int showFyberIcon() {
        return getUserConfig().getFyberIconType();
    }

    public String getVipExpireTime(Context context) {
        VipStatusResponse vip = vipLiveData.getValue();
        // With no VIP status yet, the date is built from 0, the start of the epoch, and still
        // formatted as yyyy-MM-dd.
        return context.getString(R.string.profile_vip_expire,
                TimeFormatUtils.getTimeString(new Date(vip == null ? 0 : vip.getExpireTime()), "yyyy-MM-dd"));
    }
}
