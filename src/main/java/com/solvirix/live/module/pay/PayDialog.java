package com.solvirix.live.module.pay;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.common.architecture.base.BaseDialogFragment;
import com.solvirix.live.R;
import com.solvirix.live.app.VideoChatApp;
import com.solvirix.live.data.ShopPayViewModel;
import com.solvirix.live.data.source.http.response.ShopProductInfo;

import java.util.List;
import java.util.Locale;

/**
 * Lets the user choose how to pay for a product: one row per payment channel; a tap pays through
 * that channel (ShopPayViewModel) and closes the dialog.
 */
public class PayDialog extends BaseDialogFragment {
    private static final String KEY_PRODUCT = "product";
    private static final String KEY_DISCOUNT = "discount";
    private static final String KEY_PAY_FROM = "pay_from";
    private static final String KEY_PAY_TYPE = "pay_type";
    private static final String KEY_ACTIVITY_ID = "activity_id";
    private static final String KEY_VIP = "vip";

    public PayDialog(String pageNode) {
        super(pageNode);
    }

    /** index and isHot are where the product stood in its list and whether it was marked hot. */
    public static PayDialog create(ShopProductInfo product, boolean isDiscountPay, int payFrom, int payType, int index,
                                   int isHot, String activityId, String pageNode, boolean isVip) {
        PayDialog dialog = new PayDialog(pageNode);
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_PRODUCT, product);
        bundle.putBoolean(KEY_DISCOUNT, isDiscountPay);
        bundle.putInt(KEY_PAY_FROM, payFrom);
        bundle.putInt(KEY_PAY_TYPE, payType);
        bundle.putString(KEY_ACTIVITY_ID, activityId);
        bundle.putBoolean(KEY_VIP, isVip);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Pays for a product: at once through its only channel, or through the channel chosen in a
     * PayDialog when it has several. Nothing happens without a channel or without Google Play.
     */
    public static void pay(FragmentActivity activity, ShopProductInfo product, int payFrom, int payType, String pageNode) {
        ShopPayViewModel shop = VideoChatApp.get().getAppViewModelProvider().get(ShopPayViewModel.class);
        List<ShopProductInfo.ProductChannel> channels = product.getProductChannels();
        // With no channel, or with Google Play unavailable for the product, the call returns and
        // nothing is shown.
        if (channels == null || channels.isEmpty() || !shop.isGooglePlayAvailable(activity, product)) {
            return;
        }
        if (channels.size() == 1) {
            // With one channel there is nothing to choose, so it pays at once, not discounted,
            // with activity id "-1".
            shop.pay(activity, channels.get(0), false, payFrom, payType, "-1", pageNode);
        } else {
            // Several channels open the chooser with the same defaults and index 0.
            create(product, false, payFrom, payType, 0, product.getIsHot(), "-1", pageNode, product.isVip())
                    .show(activity.getSupportFragmentManager());
        }
    }

    /** A product as a row shows it: its diamonds (or VIP) and its price. */
    public static String productLabel(Context context, ShopProductInfo product) {
        String name = product.isVip() ? context.getString(R.string.shop_product_vip)
                : context.getString(R.string.dialog_diamonds, product.getDiamonds());
        // Locale.US keeps a dot as the decimal separator. For example, a price of 4.5 prints as
        // $4.50 after the name and two spaces.
        return String.format(Locale.US, "%s  $%.2f", name, product.getPrice());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_pay, container, false);
        Bundle bundle = requireArguments();
        ShopProductInfo product = (ShopProductInfo) bundle.getSerializable(KEY_PRODUCT);
        ((TextView) root.findViewById(R.id.tv_product)).setText(productLabel(inflater.getContext(), product));
        ViewGroup channels = root.findViewById(R.id.ll_channels);
        // One row per channel; pay opens this dialog only with two or more.
        for (ShopProductInfo.ProductChannel channel : product.getProductChannels()) {
            TextView row = (TextView) inflater.inflate(R.layout.dialog_row, channels, false);
            row.setText(channel.getChannel());
            row.setOnClickListener(v -> {
                // The arguments are read at tap time, so a restored dialog pays with the same
                // settings.
                VideoChatApp.get().getAppViewModelProvider().get(ShopPayViewModel.class).pay(requireActivity(), channel,
                        bundle.getBoolean(KEY_DISCOUNT), bundle.getInt(KEY_PAY_FROM), bundle.getInt(KEY_PAY_TYPE),
                        bundle.getString(KEY_ACTIVITY_ID), pageNode);
                // Closes right after the pay call starts, without waiting for its result.
                dismissAllowingStateLoss();
            });
            channels.addView(row);
        }
        return root;
    }
}
