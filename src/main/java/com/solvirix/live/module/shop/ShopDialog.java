/*
 * Shows the balance, lists the backend's shop products and pays for a tapped one. onCreateView
 * draws the balance from the locally stored user info, asks the repository for the products and
 * registers for PayResultEvent. onDestroyView unregisters, so the registration lasts only as long
 * as the view. A successful pay result redraws the balance from the local store; the dialog never
 * fetches it. An optional dismiss listener is told after the base dismiss handling.
 */
package com.solvirix.live.module.shop;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.common.architecture.base.BaseDialogFragment;
import com.solvirix.live.R;
import com.solvirix.live.data.DataRepository;
import com.solvirix.live.data.source.http.response.ShopProductInfo;
import com.solvirix.live.data.source.http.response.UserInfoEntity;
import com.solvirix.live.data.source.local.LocalDataSourceImpl;
import com.solvirix.live.module.pay.PayDialog;
import com.solvirix.live.module.pay.event.PayResultEvent;

import unnamed.MessageBus;

/**
 * The diamond shop: the balance and one row per product of the backend's shop; a tap pays for it
 * (PayDialog.pay). The balance follows each credited purchase.
 */
public class ShopDialog extends BaseDialogFragment {
    private static final String KEY_FROM = "from";
    private static final String KEY_TYPE = "type";

    private TextView balanceView;
    /**
     * Set through setOnDisMissListener. While it is null, nobody is told of the dismiss.
     */
    private DialogInterface.OnDismissListener onDismissListener;

    public ShopDialog(String pageNode) {
        super(pageNode);
    }

    /** from is the pay source the purchases report; type is their pay type. */
    public static ShopDialog create(int from, int type, String pageNode) {
        ShopDialog dialog = new ShopDialog(pageNode);
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_FROM, from);
        bundle.putInt(KEY_TYPE, type);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_shop, container, false);
        balanceView = root.findViewById(R.id.tv_balance);
        // Drawn before the products load, from local data, so the balance shows even if the
        // product request never answers.
        showBalance();
        int from = requireArguments().getInt(KEY_FROM);
        int type = requireArguments().getInt(KEY_TYPE);
        ViewGroup products = root.findViewById(R.id.ll_products);
        DataRepository.getInstance().getShopProducts(list -> {
            // The product list may arrive after the view is gone, or it may be null. In either
            // case no rows are added.
            if (getView() == null || list == null) {
                return;
            }
            for (ShopProductInfo product : list) {
                TextView row = (TextView) inflater.inflate(R.layout.dialog_row, products, false);
                row.setText(PayDialog.productLabel(inflater.getContext(), product));
                // from and type are read from the arguments once per view, so every row pays with
                // the same source and pay type.
                row.setOnClickListener(v -> PayDialog.pay(requireActivity(), product, from, type, pageNode));
                products.addView(row);
            }
        });
        MessageBus.getDefault().register(this, PayResultEvent.class, PayResultEvent.class, event -> {
            // Failed results leave the balance alone. The view check skips any result that comes
            // while no view exists.
            if (event.isSuccess() && getView() != null) {
                showBalance();
            }
        });
        return root;
    }

    /** Told when the dialog closes. */
    public void setOnDisMissListener(DialogInterface.OnDismissListener listener) {
        onDismissListener = listener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView; a recreated view registers again.
        MessageBus.getDefault().unregister(this);
    }

    private void showBalance() {
        UserInfoEntity user = LocalDataSourceImpl.getInstance().getUserInfo();
        // If no local user is stored, the balance shows 0.
        balanceView.setText(getString(R.string.shop_balance, user != null ? user.getDiamonds() : 0));
    }
}
