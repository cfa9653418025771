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
}
