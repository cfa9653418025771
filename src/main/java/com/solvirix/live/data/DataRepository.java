package com.solvirix.live.data;

import com.android.im.model.newmsg.IMMessage;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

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
        postForList("gift/list", CommodityResponse::parseList, callback);
    }

    /** The shop's products (diamond packs and VIP). */
    public void getShopProducts(ListCallback<ShopProductInfo> callback) {
        postForList("shop/products", ShopProductInfo::parseList, callback);
    }

    private <T> void postForList(String path, Function<JSONArray, List<T>> parse, ListCallback<T> callback) {
        post(path, Collections.emptyMap(), new HttpDataSource.ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.onResult(parse.apply(data.optJSONArray("list")));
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
        post("guide/language", Collections.singletonMap("scene", scene), data -> {
            callback.accept(LanguageResponse.fromJson(data));
        });
    }

    /**
     * Translates a message through the backend. Without VIP, the config's daily translations are
     * counted, and past them nothing is sent and false is returned. The message's translate state
     * goes to 1, then to 2 with its translation or to 3; onDone runs on the main thread after either.
     */
    public boolean translate(IMMessage m, Runnable onDone) {
        UserInfoEntity user = local.getUserInfo();
        int limit = local.getUserConfig().getTranslateLimit();
        int used = local.getInt("translate_count");
        if (limit >= 0 && (user == null || !user.isVipUser()) && used >= limit) {
            return false;
        }
        local.putInt("translate_count", used + 1);
        m.tranlateState = 1;
        Map<String, Object> fields = new HashMap<>();
        fields.put("content", m.content);
        fields.put("msg_id", m.msgId);
        post("im/translate", fields, new HttpDataSource.ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                m.tranlatedContent = data.optString("content");
                m.tranlateState = 2;
                onDone.run();
            }

            @Override
            public void onFailure(Throwable error) {
                m.tranlateState = 3;
                onDone.run();
            }
        });
        return true;
    }

    /** Counts a shown gift guide against the config's limit. */
    public void addShowedGiftGuide() {
        local.putInt("gift_guide_shown", local.getInt("gift_guide_shown") + 1);
    }
}
