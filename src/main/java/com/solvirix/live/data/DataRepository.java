package com.solvirix.live.data;

import com.solvirix.live.data.source.http.HttpDataSource;
import com.solvirix.live.data.source.http.request.ReportRequest;
import com.solvirix.live.data.source.local.LocalDataSourceImpl;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The app's data: the backend over HTTP and what is kept on the device.
 */
public class DataRepository {
    private static volatile DataRepository instance;

    private final LocalDataSourceImpl local = LocalDataSourceImpl.getInstance();
    private final HttpDataSource http = new HttpDataSource(local);

    public static DataRepository getInstance() {
        if (instance == null) {
            synchronized (DataRepository.class) {
                if (instance == null) {
                    instance = new DataRepository();
                }
            }
        }
        return instance;
    }

    public LocalDataSourceImpl getLocal() {
        return local;
    }

    /**
     * Sends a report of a user: the reported uid, the reason code and the picture, when there is one.
     */
    public void reportUser(ReportRequest request, File picture, HttpDataSource.ApiCallback callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("to_uid", String.valueOf(request.getToUid()))
                .addFormDataPart("reason", String.valueOf(request.getReason()));
        if (picture != null) {
            body.addFormDataPart("picture", picture.getName(),
                    RequestBody.create(picture, MediaType.get("image/jpeg")));
        }
        http.post("user/report", body.build(), callback);
    }

    /**
     * Claims the diamonds of the shop's rewarded-video offer with that config id; the answer holds
     * the reward and the new diamond balance.
     */
    public void claimBigShopReward(int configId, HttpDataSource.ApiCallback callback) {
        http.post("reward/claim", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("config_id", String.valueOf(configId)).build(), callback);
    }
}
