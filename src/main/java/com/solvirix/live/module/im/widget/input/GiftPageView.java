/*
 * Builds a vertical page with a balance line, a grid of gifts and a horizontally scrolling product
 * row, filled by two DataRepository callbacks that load starts. showGifts rebuilds the grid on
 * each call and shows a failure or empty message instead when the list is null or empty.
 * showProducts rebuilds the product row and skips VIP products while mVipEnabled is false. Taps on
 * either kind of item go to whatever ChatGiftCallback is set at tap time, and the recharge button
 * toggles the row. setVipEnabled only takes effect on the next showProducts, so it has to be
 * called before load for the row to reflect it.
 */
package com.solvirix.live.module.im.widget.input;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.im.http.model.IMGiftShopBean;
import com.bumptech.glide.Glide;
import com.solvirix.live.R;
import com.solvirix.live.data.DataRepository;
import com.solvirix.live.data.source.http.response.CommodityResponse;
import com.solvirix.live.data.source.http.response.ShopProductInfo;

import java.util.List;
import java.util.Locale;

import unnamed.ChatGiftCallback;

/**
 * The gift page: the balance with a recharge button, the grid of gifts from the backend's gift
 * list and, when opened, a shop row with its products. A gift tap goes to
 * ChatGiftCallback.onClickGiftItem, a product tap to onClickBalance. Used in the input bar's
 * panel and in IMChatGiftDialog.
 */
public class GiftPageView extends LinearLayout {
    private final TextView mBalance;
    private final TextView mEmpty;
    private final GridLayout mGifts;
    private final View mShopScroll;
    private final LinearLayout mShop;
    private ChatGiftCallback mGiftCallback;
    private boolean mVipEnabled = true;
    /**
     * Last source passed to showShop, reused when the recharge button reopens the row; it is 0
     * until showShop is first called.
     */
    private int mShopFrom;

    public GiftPageView(Context context) {
        this(context, null);
    }

    public GiftPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_gift_page, this);
        mBalance = findViewById(R.id.tv_gift_page_balance);
        mEmpty = findViewById(R.id.tv_gift_page_empty);
        mGifts = findViewById(R.id.gl_gift_page_gifts);
        mShopScroll = findViewById(R.id.hsv_gift_page_shop);
        mShop = findViewById(R.id.ll_gift_page_shop);
        // The recharge button toggles the shop row rather than only opening it; reopening goes
        // through showShop, which stores the same mShopFrom again.
        findViewById(R.id.tv_gift_page_recharge).setOnClickListener(v -> {
            if (mShopScroll.getVisibility() == View.VISIBLE) {
                hideShop();
            } else {
                showShop(mShopFrom);
            }
        });
        // The balance reads as 0 until the owner calls setBalance.
        setBalance(0);
    }

    public void setGiftCallback(ChatGiftCallback callback) {
        mGiftCallback = callback;
    }

    public void setBalance(int balance) {
        mBalance.setText(getContext().getString(R.string.gift_page_balance, balance));
    }

    /** Whether VIP products are listed in the shop row. */
    void setVipEnabled(boolean vipEnabled) {
        // Read only while showProducts builds the row, so a change shows after the next load.
        mVipEnabled = vipEnabled;
    }

    /** Fetches the gifts and the shop's products and shows them. */
    public void load() {
        // Both requests start independently and each callback rebuilds only its own part, so they
        // can complete in either order.
        DataRepository.getInstance().getGiftList(this::showGifts);
        DataRepository.getInstance().getShopProducts(this::showProducts);
    }

    /** Opens the shop row; from is where it was opened from. */
    public void showShop(int from) {
        mShopFrom = from;
        mShopScroll.setVisibility(View.VISIBLE);
    }

    void hideShop() {
        mShopScroll.setVisibility(View.GONE);
    }

    private void showGifts(List<CommodityResponse.Data> gifts) {
        // Old items are removed first, so a repeated load replaces the grid instead of appending
        // to it.
        mGifts.removeAllViews();
        if (gifts == null || gifts.isEmpty()) {
            // A null list is shown as a failed load and an empty list as no gifts; in both cases
            // the grid stays empty.
            mEmpty.setText(gifts == null ? R.string.gift_page_load_failed : R.string.gift_page_empty);
            mEmpty.setVisibility(View.VISIBLE);
            return;
        }
        mEmpty.setVisibility(View.GONE);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < gifts.size(); i++) {
            CommodityResponse.Data gift = gifts.get(i);
            View item = inflater.inflate(R.layout.item_gift_page_gift, mGifts, false);
            ((TextView) item.findViewById(R.id.tv_gift_item_name)).setText(gift.getName());
            ((TextView) item.findViewById(R.id.tv_gift_item_price))
                    .setText(getContext().getString(R.string.gift_page_price, gift.getValue()));
            loadImage(item.findViewById(R.id.iv_gift_item_image), gift.getImage());
            // Copied to an effectively final local so the click lambda reports this item's index
            // in the delivered list.
            int position = i;
            item.setOnClickListener(v -> {
                if (mGiftCallback != null) {
                    // The callback field is read at tap time, so a callback set after the grid was
                    // built still receives taps.
                    mGiftCallback.onClickGiftItem(gift.getEntryType(), gift, position);
                }
            });
            mGifts.addView(item);
        }
    }

    private void showProducts(List<ShopProductInfo> products) {
        mShop.removeAllViews();
        // A null product list leaves the row empty and shows no message, unlike showGifts.
        if (products == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (ShopProductInfo product : products) {
            // With VIP disabled, VIP products get no item, so item positions in the row no longer
            // match list indices.
            if (product.isVip() && !mVipEnabled) {
                continue;
            }
            View item = inflater.inflate(R.layout.item_gift_page_product, mShop, false);
            // The VIP badge shows only on VIP products.
            item.findViewById(R.id.tv_product_vip).setVisibility(product.isVip() ? View.VISIBLE : View.GONE);
            ((TextView) item.findViewById(R.id.tv_product_diamonds))
                    .setText(getContext().getString(R.string.gift_page_product_diamonds, product.getDiamonds()));
            ((TextView) item.findViewById(R.id.tv_product_price)).setText(String.format(Locale.US,
                    getContext().getString(R.string.gift_page_product_price), product.getPrice()));
            item.setOnClickListener(v -> {
                if (mGiftCallback != null) {
                    // A product tap is reported as a balance click that carries the product and
                    // its VIP flag in an IMGiftShopBean.
                    mGiftCallback.onClickBalance(new IMGiftShopBean(product, product.isVip()));
                }
            });
            mShop.addView(item);
        }
    }

    private void loadImage(ImageView view, String url) {
        // A null or empty URL skips loading and leaves the layout's default image; the load is
        // bound to the application context rather than to this view.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(getContext().getApplicationContext()).load(url).into(view);
        }
    }
}
