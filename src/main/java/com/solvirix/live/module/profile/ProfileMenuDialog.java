/*
 * Shows a bottom menu for one user with three actions: report, block and, inside a chat, delete
 * the conversation. create stores the user and the chat flag as arguments, and initParam reads
 * them back into the fields the row handlers use. Every row starts its action and then closes the
 * menu. Because of that, the reply to a block request arrives after the menu is gone.
 */
package com.solvirix.live.module.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.android.im.model.IMUser;
import com.common.architecture.base.BaseBottomDialogFragment;
import com.solvirix.live.R;
import com.solvirix.live.app.VideoChatApp;
import com.solvirix.live.data.DataRepository;
import com.solvirix.live.data.source.http.response.FriendRelation;
import com.solvirix.live.module.report.UserReportDialog;

import java.util.Collections;

import unnamed.MessageBus;
import unnamed.ToastUtil;

/**
 * A user's menu at the bottom: report them (UserReportDialog), block them (backend user/block) and,
 * from a chat, delete the conversation (MessageBus "token_delete_conversation" with the uid, which
 * the chat's view model deletes). Each row closes the menu.
 */
public class ProfileMenuDialog extends BaseBottomDialogFragment {
    private static final String TAG = "ProfileMenuDialog";
    private static final String KEY_USER = "user";
    /**
     * Decides whether the delete row is shown and which report source is sent.
     */
    private static final String KEY_FROM_CHAT = "from_chat";

    private IMUser user;
    private boolean fromChat;

    public ProfileMenuDialog(String pageNode) {
        super(pageNode);
    }

    /** relation is the friend relation the opening screen knows; the menu's rows do not depend on it. */
    public static ProfileMenuDialog create(IMUser user, boolean fromChat, FriendRelation relation, String pageNode) {
        ProfileMenuDialog dialog = new ProfileMenuDialog(pageNode);
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_USER, user);
        bundle.putBoolean(KEY_FROM_CHAT, fromChat);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The BottomDialogTheme style is applied in onCreate, before the dialog itself is built.
        setStyle(STYLE_NORMAL, R.style.BottomDialogTheme);
    }

    @Override
    public void initParam(Bundle bundle) {
        user = (IMUser) bundle.getSerializable(KEY_USER);
        fromChat = bundle.getBoolean(KEY_FROM_CHAT);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_profile_menu, container, false);
        root.findViewById(R.id.tv_report).setOnClickListener(v -> {
            // The report's source: 2 from a chat, 1 from a profile.
            UserReportDialog.create(user, fromChat ? 2 : 1, pageNode).show(getParentFragmentManager());
            dismissAllowingStateLoss();
        });
        root.findViewById(R.id.tv_block).setOnClickListener(v -> {
            block();
            dismissAllowingStateLoss();
        });
        View delete = root.findViewById(R.id.tv_delete);
        // Outside a chat the delete row is GONE, so its click handler cannot fire there.
        delete.setVisibility(fromChat ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(v -> {
            // The uid is the message and the string is the token. The menu itself deletes nothing;
            // it only sends the request.
            MessageBus.getDefault().send(user.getUid(), "token_delete_conversation");
            dismissAllowingStateLoss();
        });
        root.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        return root;
    }

    private void block() {
        // The nickname is read now and shown only once the backend confirms. The post is given
        // only a success callback, so no toast appears when the block is not confirmed.
        String nickname = user.getNickname();
        DataRepository.getInstance().post("user/block", Collections.singletonMap("to_uid", user.getUid()),
                data -> {
                    // Uses the application's context, because the menu is dismissed right after
                    // post is called and the reply comes without a dialog.
                    ToastUtil.showShort(VideoChatApp.get().getString(R.string.profile_menu_blocked, nickname));
                });
    }
}
