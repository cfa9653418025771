package com.solvirix.live.data;

import android.app.Application;

import androidx.annotation.NonNull;

import com.solvirix.live.module.common.mvvm.CommonViewModel;

/**
 * The app-wide IM view model (VideoChatApp.getAppViewModelProvider()), shared by every screen.
 */
public class IMViewModel extends CommonViewModel<DataRepository> {

    public IMViewModel(@NonNull Application application, DataRepository repository) {
        super(application, repository);
    }

    /**
     * Initialises the Zego live room unless that has succeeded already.
     */
    public void initZegoSdk() {
        com.zego.helper.ZGBaseHelper helper = com.zego.helper.ZGBaseHelper.sharedInstance();
        if (helper.getZGBaseState() != com.zego.helper.ZGBaseHelper.ZGBaseState.InitSuccessState) {
            helper.initZegoSDK(getApplication());
        }
    }
}
