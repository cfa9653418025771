package com.solvirix.live.data;

import com.solvirix.live.data.source.http.HttpDataSource;
import com.solvirix.live.data.source.http.request.ReportRequest;
import com.solvirix.live.data.source.http.response.CommodityResponse;
import com.solvirix.live.data.source.http.response.LanguageResponse;
import com.solvirix.live.data.source.http.response.ShopProductInfo;
import com.solvirix.live.data.source.http.response.UserConfigResponse;
import com.solvirix.live.data.source.http.response.UserInfoEntity;
import com.solvirix.live.data.source.local.LocalDataSourceImpl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import unnamed.LogUtil;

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

    /** Posts form fields to a backend path; the callback gets the answer's data on the main thread. */
    public void post(String path, Map<String, ?> fields, HttpDataSource.ApiCallback callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        body.addFormDataPart("uid", String.valueOf(getMyUid()));
        for (Map.Entry<String, ?> field : fields.entrySet()) {
            body.addFormDataPart(field.getKey(), String.valueOf(field.getValue()));
        }
        http.post(path, body.build(), callback);
    }

    /** The signed-in user's uid, 0 before the user info was first fetched. */
    public long getMyUid() {
        UserInfoEntity user = local.getUserInfo();
        return user == null ? 0 : user.getUid();
    }

    /** Fetches the signed-in user's info and balance and keeps them on the device. */
    public void fetchUserInfo(HttpDataSource.ApiCallback callback) {
        post("user/info", Collections.emptyMap(), new HttpDataSource.ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                local.saveUserInfo(UserInfoEntity.fromJson(data));
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onFailure(error);
            }
        });
    }

    /** Fetches the user's config and keeps it on the device. */
    public void fetchUserConfig(HttpDataSource.ApiCallback callback) {
        post("user/config", Collections.emptyMap(), new HttpDataSource.ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                local.saveUserConfig(new UserConfigResponse(data));
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onFailure(error);
            }
        });
    }

    /** A list answer's items, parsed; on failure the callback gets null. */
    public interface ListCallback<T> {
        void onResult(List<T> list);
    }

    /** The gifts on sale, with their prices in diamonds. */
    public void getGiftList(ListCallback<CommodityResponse.Data> callback) {
        post("gift/list", Collections.emptyMap(), new HttpDataSource.ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.onResult(CommodityResponse.parseList(data.optJSONArray("list")));
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onResult(null);
            }
        });
    }

    /** The shop's products (diamond packs and VIP). */
    public void getShopProducts(ListCallback<ShopProductInfo> callback) {
        post("shop/products", Collections.emptyMap(), new HttpDataSource.ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                List<ShopProductInfo> list = new ArrayList<>();
                JSONArray array = data.optJSONArray("list");
                for (int i = 0; array != null && i < array.length(); i++) {
                    list.add(ShopProductInfo.fromJson(array.optJSONObject(i)));
                }
                callback.onResult(list);
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onResult(null);
            }
        });
    }

    /**
     * The gift guide of a scene while the config's limit of shown guides allows it; the callback
     * gets it on the main thread, and nothing when the limit is reached or the backend has none.
     */
    public void getGiftGuide(String scene, Consumer<LanguageResponse> callback) {
        if (local.getInt("gift_guide_shown") >= local.getUserConfig().getGiftGuideLimit()) {
            return;
        }
        post("guide/language", Collections.singletonMap("scene", scene), new HttpDataSource.ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.accept(LanguageResponse.fromJson(data));
            }

            @Override
            public void onFailure(Throwable error) {
                LogUtil.e("DataRepository", error);
            }
        });
    }

    /** Counts a shown gift guide against the config's limit. */
    public void addShowedGiftGuide() {
        local.putInt("gift_guide_shown", local.getInt("gift_guide_shown") + 1);
    }
}
