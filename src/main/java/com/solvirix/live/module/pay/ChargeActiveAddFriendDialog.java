/*
 * Builds a dialog fragment that offers to add a user as a friend for the chargeChatPrice from the
 * local user config. Its arguments carry the user, the request source and three values used only
 * for the show statistic; onCreateView reads them back, fills title and price, and sends
 * charge_chat_popup_show with to_uid, from, chat_from and result. Confirm sends
 * IMViewModel.addFriend from the app-wide provider and then calls confirm(); cancel only
 * dismisses.
 */
package com.solvirix.live.module.pay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.im.model.IMUser;
import com.common.architecture.base.BaseDialogFragment;
import com.solvirix.live.R;
import com.solvirix.live.app.VideoChatApp;
import com.solvirix.live.data.IMViewModel;
import com.solvirix.live.data.source.local.LocalDataSourceImpl;

import org.json.JSONObject;

import unnamed.LogUtil;
import unnamed.StatisticsManager;

/**
 * Offers to add the peer as a friend for the config's chargeChatPrice diamonds. Confirming sends the
 * paid request (IMViewModel.addFriend); its answer comes as an AddFriendResultEvent.
 */
public class ChargeActiveAddFriendDialog extends BaseDialogFragment {
    private static final String KEY_USER = "user";
    private static final String KEY_SOURCE = "source";
    private static final String KEY_FROM = "from";
    private static final String KEY_CHAT_FROM = "chat_from";
    private static final String KEY_RESULT = "result";

    public ChargeActiveAddFriendDialog(String pageNode) {
        super(pageNode);
    }

    /** from, chatFrom and result go to the show event; source goes with the request. */
    public static ChargeActiveAddFriendDialog create(IMUser user, String pageNode, int from, int chatFrom,
                                                     String result, String source) {
        // Everything but pageNode travels in the arguments bundle, and onCreateView reads each
        // value back by the same key.
        ChargeActiveAddFriendDialog dialog = new ChargeActiveAddFriendDialog(pageNode);
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_USER, user);
        bundle.putString(KEY_SOURCE, source);
        bundle.putInt(KEY_FROM, from);
        bundle.putInt(KEY_CHAT_FROM, chatFrom);
        bundle.putString(KEY_RESULT, result);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_charge_active_add_friend, container, false);
        Bundle args = requireArguments();
        IMUser user = (IMUser) args.getSerializable(KEY_USER);
        String source = args.getString(KEY_SOURCE);
        ((TextView) root.findViewById(R.id.tv_title)).setText(getString(R.string.charge_add_friend_title,
                user.getNickname()));
        ((TextView) root.findViewById(R.id.tv_price)).setText(getString(R.string.charge_add_friend_price,
                LocalDataSourceImpl.getInstance().getUserConfig().getChargeChatPrice()));
        root.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            // The IMViewModel comes from the application's provider rather than this dialog's, so
            // the request is not tied to the dialog's lifecycle.
            VideoChatApp.get().getAppViewModelProvider().get(IMViewModel.class).addFriend(user, 1, 0, source);
            // The request goes out before confirm(), so it is sent whatever confirm() does with
            // the dialog.
            confirm();
        });
        root.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        // JSONObject.put can throw JSONException; it is caught and logged, so a failed statistic
        // never stops the dialog from being shown.
        try {
            JSONObject params = new JSONObject().put("to_uid", user.getUid()).put("from", args.getInt(KEY_FROM))
                    .put("chat_from", args.getInt(KEY_CHAT_FROM)).put("result", args.getString(KEY_RESULT));
            StatisticsManager.getInstance().sendEvent("charge_chat_popup_show", params);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return root;
    }
}
