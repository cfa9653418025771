/*
 * Shows a dialog that names a gift, its diamond price and the peer's nickname, with the gift
 * picture when it has one. setData must run before the view is made, because onCreateView reads
 * the gift and the user back from the arguments bundle that setData stores. The send button calls
 * the inherited confirm().
 */
package com.solvirix.live.module.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.im.model.IMUser;
import com.common.architecture.base.BaseDialogFragment;
import com.solvirix.live.R;
import com.solvirix.live.data.source.http.response.CommodityResponse;

import unnamed.ImageLoader;

/**
 * Previews the gift that the gift guide suggests: its picture, its price and the peer it goes to.
 * The send button confirms.
 */
public class GiftGuidePreviewDialog extends BaseDialogFragment {
    private static final String KEY_GIFT = "gift";
    private static final String KEY_USER = "user";

    public GiftGuidePreviewDialog(String pageNode) {
        super(pageNode);
    }

    /**
     * Both objects go into the fragment's arguments, which the framework keeps when it recreates
     * the dialog, rather than into fields.
     */
    public void setData(CommodityResponse.Data gift, IMUser user) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_GIFT, gift);
        bundle.putSerializable(KEY_USER, user);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_gift_guide_preview, container, false);
        // Without arguments an empty bundle is read, so gift and user come out null.
        Bundle bundle = getArguments() != null ? getArguments() : new Bundle();
        CommodityResponse.Data gift = (CommodityResponse.Data) bundle.getSerializable(KEY_GIFT);
        IMUser user = (IMUser) bundle.getSerializable(KEY_USER);
        // With no gift nothing is filled in, but the confirm button is still wired; with no user
        // the nickname shows as an empty string.
        if (gift != null) {
            ((TextView) root.findViewById(R.id.tv_message)).setText(getString(R.string.gift_guide_preview_message,
                    gift.getName(), user != null ? user.getNickname() : ""));
            ((TextView) root.findViewById(R.id.tv_price)).setText(getString(R.string.dialog_diamonds, gift.getValue()));
            ImageView giftImage = root.findViewById(R.id.iv_gift);
            // An empty image URL skips loading and leaves the layout's own picture.
            if (!TextUtils.isEmpty(gift.getImage())) {
                ImageLoader.with(giftImage).load(gift.getImage()).into(giftImage);
            }
        }
        root.findViewById(R.id.tv_confirm).setOnClickListener(v -> confirm());
        return root;
    }
}
