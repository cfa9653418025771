/*
 * A bottom dialog fragment: create packs the user and flags into arguments, initParam reads them
 * back, and onCreateView builds the GiftPageView, loads it and listens for pay results. The
 * balance field is the shared state: readBalance sets it from the stored user info, and each gift
 * sent here subtracts the gift's value and schedules a user-info refresh message. The pay listener
 * is unregistered and the page dropped in onDestroyView.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.android.im.http.model.IMGiftBean;
import com.android.im.http.model.IMGiftShopBean;
import com.android.im.model.IMUser;
import com.android.im.model.message.GiftScene;
import com.android.im.model.newmsg.MsgGiftEntity;
import com.common.architecture.base.BaseBottomDialogFragment;
import com.solvirix.live.R;
import com.solvirix.live.app.VideoChatApp;
import com.solvirix.live.data.source.http.response.CommodityResponse;
import com.solvirix.live.data.source.http.response.ShopProductInfo;
import com.solvirix.live.data.source.http.response.UserInfoEntity;
import com.solvirix.live.data.source.local.LocalDataSourceImpl;
import com.solvirix.live.module.im.widget.input.GiftPageView;
import com.solvirix.live.module.pay.PayDialog;
import com.solvirix.live.module.pay.event.PayResultEvent;

import org.json.JSONObject;

/**
 * The chat's gift dialog at the bottom, around the gift page (GiftPageView). A gift within the
 * diamond balance is sent to the peer (IMSender.sendGift); a dearer one tells the balance is short
 * and shows the shop row. Shop items are paid through PayDialog.pay, and a credited purchase
 * refreshes the balance.
 */
public class IMChatGiftDialog extends BaseBottomDialogFragment implements ChatGiftCallback {
    private static final String KEY_USER = "user";
    private static final String KEY_FROM = "from";
    private static final String KEY_SHOW_SHOP = "show_shop";
    private static final String KEY_SHOW_BALANCE = "show_balance";
    private static final String KEY_ENTRY_TYPE = "entry_type";
    private static final String KEY_FROM_GUIDE = "from_guide";

    protected IMUser user;
    private int from;
    private boolean showShop;
    private boolean showBalance;
    private int entryType;
    private boolean fromGuide;
    private GiftPageView giftPageView;
    /** The diamonds as this dialog counts them: the user info's, less the gifts sent here since. */
    private int balance;
    /** Refreshes the balance 2 s after the last gift sent here, as the chat's and the room's own sends do. */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posts a bare token_get_user_info message on the bus; it is kept as one instance so
     * removeCallbacks can cancel a pending post.
     */
    private final Runnable pendingRefreshAsset = () -> MessageBus.getDefault().sendNoMsg("token_get_user_info");

    public IMChatGiftDialog(String pageNode) {
        super(pageNode);
    }

    /**
     * from is the gift and pay source; showShop opens on the shop row; entryType tags the sent
     * gifts; fromGuide tells that the gift guide led here.
     */
    public static IMChatGiftDialog create(IMUser user, String pageNode, int from, boolean showShop,
                                          boolean showBalance, int entryType, boolean fromGuide) {
        // The values travel in the arguments Bundle, so they survive the system recreating the
        // fragment.
        IMChatGiftDialog dialog = new IMChatGiftDialog(pageNode);
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_USER, user);
        bundle.putInt(KEY_FROM, from);
        bundle.putBoolean(KEY_SHOW_SHOP, showShop);
        bundle.putBoolean(KEY_SHOW_BALANCE, showBalance);
        bundle.putInt(KEY_ENTRY_TYPE, entryType);
        bundle.putBoolean(KEY_FROM_GUIDE, fromGuide);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BottomDialogTheme);
    }

    @Override
    public void initParam(Bundle bundle) {
        // Reads with the same keys create wrote; an absent boolean or int reads as false or 0.
        user = (IMUser) bundle.getSerializable(KEY_USER);
        from = bundle.getInt(KEY_FROM);
        showShop = bundle.getBoolean(KEY_SHOW_SHOP);
        showBalance = bundle.getBoolean(KEY_SHOW_BALANCE);
        entryType = bundle.getInt(KEY_ENTRY_TYPE);
        fromGuide = bundle.getBoolean(KEY_FROM_GUIDE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // giftPageView must exist before readBalance runs, because showBalance writes into it.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.dialog_im_chat_gift, container, false);
        giftPageView = new GiftPageView(inflater.getContext());
        root.addView(giftPageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        giftPageView.setGiftCallback(this);
        readBalance();
        giftPageView.load();
        if (showShop) {
            giftPageView.showShop(from);
        }
        // A successful payment re-reads the balance from the stored user info; the null check
        // skips events that arrive after onDestroyView has cleared the page.
        MessageBus.getDefault().register(this, PayResultEvent.class, PayResultEvent.class, event -> {
            if (event.isSuccess() && giftPageView != null) {
                readBalance();
            }
        });
        // A failure building or sending the show event is only logged, so the dialog still opens.
        try {
            JSONObject params = new JSONObject().put("to_uid", user.getUid()).put("from", from)
                    .put("from_guide", fromGuide ? 1 : 0);
            StatisticsManager.getInstance().sendEvent("im_gift_dialog_show", params);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering stops the pay listener from touching a view that is gone.
        MessageBus.getDefault().unregister(this);
        giftPageView = null;
    }

    private void readBalance() {
        UserInfoEntity me = LocalDataSourceImpl.getInstance().getUserInfo();
        // With no stored user info the balance is 0, so any gift with a positive value opens the
        // shop instead.
        balance = me != null ? me.getDiamonds() : 0;
        showBalance();
    }

    private void showBalance() {
        // With showBalance false the balance is still tracked and checked, but not displayed.
        if (showBalance) {
            giftPageView.setBalance(balance);
        }
    }

    @Override
    public void onClickGiftItem(int entryType, CommodityResponse.Data data, int position) {
        // Without a signed-in user, a tap does nothing.
        if (IMSender.getInstance().isNullUser()) {
            return;
        }
        // An equal balance is enough: with a balance of 100, a value-100 gift is sent and leaves
        // 0, while a value-120 gift shows the toast and the shop row.
        if (balance < data.getValue()) {
            ToastUtil.showShort(VideoChatApp.get(), R.string.diamonds_not_enough);
            giftPageView.showShop(from);
            return;
        }
        // The TGA params use the entryType from create, not the callback's argument.
        IMSender.getInstance().sendGift(user.getUid(), user,
                new IMGiftBean(data.getAnimation(), data.getId(), data.getImage(), data.getName(),
                        MsgGiftEntity.GiftType.NORMAL.value(), data.getValue(), data.getKind(), data.isVoice())
                        .buildTGAParams(from, data.getStyle(), this.entryType, data.getTgaType()),
                GiftScene.NORMAL);
        // The local balance drops at once, before the backend answers: a balance of 100 less a 30
        // gift shows 70.
        balance -= data.getValue();
        showBalance();
        // Removing and then posting restarts the 2 s wait: gifts at 0 s, 1 s and 1.5 s give one
        // refresh, at 3.5 s.
        handler.removeCallbacks(pendingRefreshAsset);
        handler.postDelayed(pendingRefreshAsset, 2000L);
    }

    @Override
    public void onClickDiscountItem(ShopProductInfo product) {
        // Discount products are paid with the dialog's from as the pay source.
        PayDialog.pay(requireActivity(), product, from, 3, pageNode);
    }

    @Override
    public void onClickBalance(IMGiftShopBean shopBean) {
        // Only shop entries whose organicData is a ShopProductInfo can be paid; other entries do
        // nothing.
        if (shopBean.organicData instanceof ShopProductInfo) {
            // VIP products report pay source 16, as the chat's own gift page does.
            PayDialog.pay(requireActivity(), (ShopProductInfo) shopBean.organicData, shopBean.isVip ? 16 : from, 3,
                    pageNode);
        }
    }
}
