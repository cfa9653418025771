package com.solvirix.live.data;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.solvirix.live.data.source.http.HttpDataSource;
import com.solvirix.live.data.source.http.response.ShopProductInfo;
import com.solvirix.live.data.source.http.response.UserInfoEntity;
import com.solvirix.live.module.common.mvvm.CommonViewModel;
import com.solvirix.live.module.pay.event.PayResultEvent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CountDownManager;
import unnamed.LogUtil;
import unnamed.MessageBus;

/**
 * The app-wide shop view model (VideoChatApp.getAppViewModelProvider()), shared by every screen. It
 * pays for a product through Google Play billing, has the backend credit a paid purchase, then
 * tells the screens (PayResultEvent, and "token_get_user_info" to refresh the balance). It also
 * keeps the discount products the backend offers.
 */
public class ShopPayViewModel extends CommonViewModel<DataRepository> implements PurchasesUpdatedListener {
    private static final String TAG = "ShopPayViewModel";

    /** The discounted products the backend last offered (requestDiscountDiamond). */
    public final MutableLiveData<List<ShopProductInfo>> discountProductList = new MutableLiveData<>();

    private final BillingClient billingClient;
    /** The fields of the purchase in the billing flow now, sent to the backend with its answer. */
    private Map<String, Object> pendingPay = new HashMap<>();

    public ShopPayViewModel(@NonNull Application application, DataRepository repository) {
        super(application, repository);
        // Every purchase update, from any flow, comes to this view model's onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(application).setListener(this).enablePendingPurchases().build();
        // The outcome is only logged; readiness is read later through isReady.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                LogUtil.i(TAG, "billing set up: " + result.getResponseCode());
            }

            @Override
            public void onBillingServiceDisconnected() {
                LogUtil.i(TAG, "billing disconnected");
            }
        });
    }

    @Override
    protected void onCleared() {
        // Ends the billing connection when the view model is cleared.
        billingClient.endConnection();
    }

    /** Asks the backend for its discount products; they land in discountProductList. */
    public void requestDiscountDiamond(String from) {
        model.post("shop/discount", Collections.singletonMap("from", from), data -> {
            JSONArray array = data.optJSONArray("list");
            // For example, products with countDown 30000 and 90000 start a single countdown of
            // 90000.
            long countDown = 0;
            // A missing list leaves countDown at 0, so no countdown starts.
            for (int i = 0; array != null && i < array.length(); i++) {
                countDown = Math.max(countDown, array.optJSONObject(i).optLong("countDown"));
            }
            // The discount runs for its products' time left (ms); the screens show the countdown.
            if (countDown > 0) {
                CountDownManager.get().start(countDown);
            }
            discountProductList.setValue(ShopProductInfo.parseList(array));
        });
    }

    /** Whether Google Play can take the payment (its billing service is connected). */
    public boolean isGooglePlayAvailable(Activity activity, ShopProductInfo product) {
        return billingClient.isReady();
    }

    /**
     * Starts Google Play's purchase flow for the channel's product. A paid purchase is credited by
     * the backend; either way the end is told with a PayResultEvent.
     */
    public void pay(Activity activity, ShopProductInfo.ProductChannel channel, boolean isDiscountPay, int payFrom,
                    int payType, String activityId, String scene) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("discount", isDiscountPay ? 1 : 0);
        fields.put("pay_from", payFrom);
        fields.put("pay_type", payType);
        fields.put("activity_id", activityId);
        fields.put("scene", scene);
        // The fields are stored before launching, because the answer comes to onPurchasesUpdated,
        // not here.
        pendingPay = fields;
        BillingResult result = billingClient.launchBillingFlow(activity,
                BillingFlowParams.newBuilder().setProductId(channel.getProductId()).build());
        // Only a flow that failed to start is reported here; a started flow ends in
        // onPurchasesUpdated.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            LogUtil.e(TAG, "billing flow not started: " + result.getDebugMessage());
            MessageBus.getDefault().send(new PayResultEvent(false, false), PayResultEvent.class);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        Map<String, Object> fields = pendingPay;
        // A cancel, an error, or an OK with no purchases sends one failed PayResultEvent.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            LogUtil.i(TAG, "not paid: " + result.getResponseCode() + " " + result.getDebugMessage());
            MessageBus.getDefault().send(new PayResultEvent(false, false), PayResultEvent.class);
            return;
        }
        for (Purchase purchase : purchases) {
            // The map is copied per purchase, so each request adds its own ids to the shared pay
            // fields.
            Map<String, Object> request = new HashMap<>(fields);
            // Only the first product of each purchase is sent.
            request.put("product_id", purchase.getProducts().get(0));
            request.put("order_id", purchase.getOrderId());
            request.put("purchase_token", purchase.getPurchaseToken());
            model.post("shop/purchase", request, new HttpDataSource.ApiCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    // The stored balance is updated before the events go out. With no stored user,
                    // only the events are sent.
                    UserInfoEntity user = model.getLocal().getUserInfo();
                    if (user != null) {
                        user.setDiamonds(data.optInt("diamonds"));
                        model.getLocal().saveUserInfo(user);
                    }
                    // One PayResultEvent is sent per credited purchase, so an update with several
                    // purchases sends several.
                    MessageBus.getDefault().send(new PayResultEvent(true, data.optBoolean("vip")), PayResultEvent.class);
                    MessageBus.getDefault().sendNoMsg("token_get_user_info");
                }

                @Override
                public void onFailure(Throwable error) {
                    LogUtil.e(TAG, error);
                    MessageBus.getDefault().send(new PayResultEvent(false, false), PayResultEvent.class);
                }
            });
        }
    }
}
