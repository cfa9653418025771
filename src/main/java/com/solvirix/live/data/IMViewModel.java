package com.solvirix.live.data;

import android.app.Application;

import androidx.annotation.NonNull;

import com.solvirix.live.data.source.http.HttpDataSource;
import com.solvirix.live.data.source.http.request.ReportRequest;
import com.solvirix.live.module.common.mvvm.CommonViewModel;
import com.zego.helper.ZGBaseHelper;

import org.json.JSONObject;

import java.io.File;

import unnamed.LogUtil;

/**
 * The app-wide IM view model (VideoChatApp.getAppViewModelProvider()), shared by every screen.
 */
public class IMViewModel extends CommonViewModel<DataRepository> {
    private static final String TAG = "IMViewModel";

    public IMViewModel(@NonNull Application application, DataRepository repository) {
        super(application, repository);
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
