/*
 * Gives subclasses simple values drawn from the user record and config that the local data source
 * singleton holds. These cover VIP status, the gold and diamond balances, the gift, charge and
 * video call settings, and the per-location banner close flags. Each getter asks the data source
 * on every call, so it returns whatever the data source holds at that moment.
 */
package com.solvirix.live.module.common.mvvm;

import android.app.Application;

import androidx.annotation.NonNull;

import com.common.architecture.base.mvvm.viewmodel.BaseViewModel;
import com.solvirix.live.data.source.http.response.UserConfigResponse;
import com.solvirix.live.data.source.http.response.UserInfoEntity;
import com.solvirix.live.data.source.local.LocalDataSourceImpl;

import java.util.Map;

/**
 * The app's screens' view model base over a repository M, with the user's config, balance and
 * saved banner choices as the device keeps them.
 */
public class CommonViewModel<M> extends BaseViewModel<M> {
    public CommonViewModel(@NonNull Application application) {
        super(application);
    }

    public CommonViewModel(@NonNull Application application, M model) {
        super(application, model);
    }

    public UserConfigResponse getUserConfig() {
        return LocalDataSourceImpl.getInstance().getUserConfig();
    }

    public UserInfoEntity getUserInfo() {
        return LocalDataSourceImpl.getInstance().getUserInfo();
    }

    public boolean isVipUser() {
        // A missing user counts as not VIP instead of throwing.
        UserInfoEntity user = getUserInfo();
        return user != null && user.isVipUser();
    }

    public int getGold() {
        UserInfoEntity user = getUserInfo();
        // With no stored user the balance is 0.
        return user == null ? 0 : user.getGold();
    }

    /** The diamond balance as the device keeps it. */
    public int getDiamonds() {
        UserInfoEntity user = getUserInfo();
        return user == null ? 0 : user.getDiamonds();
    }

    public boolean isSendGiftAllowed() {
        // Gifts are allowed only when the config does not require a purchase to send them. This
        // getter and the three below use the config without a null check, so the data source must
        // return one.
        return !getUserConfig().isGiftSendNeedPurchase();
    }

    public int getChargeActiveType() {
        return getUserConfig().getChargeActiveType();
    }

    public int getChargeChatPrice() {
        return getUserConfig().getChargeChatPrice();
    }

    public boolean isVideoCallConfirmPrice() {
        return getUserConfig().isVideoCallConfirmPrice();
    }

    public boolean getBannerCloseStatus(String location) {
        // Reads the saved close flag for one banner location; saveBannerCloseStatus below writes a
        // map from location to flag.
        return LocalDataSourceImpl.getInstance().getBannerCloseStatus(location);
    }

    public void saveBannerCloseStatus(Map<String, Boolean> status) {
        LocalDataSourceImpl.getInstance().saveBannerCloseStatus(status);
    }
}
