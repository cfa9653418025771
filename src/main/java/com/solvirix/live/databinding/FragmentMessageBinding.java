/*
 * Holds references to the views of fragment_message, each found once by id under a root that the
 * caller inflated and passes to bind. Most fields are plain View. Only the avatar, the title text
 * and the conversation list carry a narrower type.
 */
package com.solvirix.live.databinding;

import android.view.View;
import android.widget.TextView;

import com.solvirix.live.R;
import com.solvirix.live.module.message.ConversationListView;
import com.solvirix.live.ui.widget.AvatarFrameView;

/**
 * Binding over fragment_message: the message page: its title bars, actions, list and empty guide.
 */
public final class FragmentMessageBinding {
    private final View root;
    public final View statusBarView;
    public final View titleBar;
    public final View titleBarEdit;
    public final AvatarFrameView avatarLayout;
    public final TextView tvFriendTitle;
    public final View partyCall;
    public final View flFyber;
    public final View ivFyberAction;
    public final View fyberRv;
    public final View ivFriendAction;
    public final View vPoint;
    public final View ivRead;
    public final View ivSelectAll;
    public final View ivDelete;
    public final ConversationListView conversationList;
    public final View emptyGuide;
    public final View tvEmptyGuideAction;

    private FragmentMessageBinding(View root) {
        // root is kept exactly as passed, without a cast, and getRoot returns that same instance.
        this.root = root;
        statusBarView = root.findViewById(R.id.status_bar_view);
        titleBar = root.findViewById(R.id.title_bar);
        titleBarEdit = root.findViewById(R.id.title_bar_edit);
        avatarLayout = root.findViewById(R.id.avatar_layout);
        // tvFriendTitle is read from id tv_title, not from an id that matches its own name, so
        // searching the layout XML for the field's name will not find it.
        tvFriendTitle = root.findViewById(R.id.tv_title);
        partyCall = root.findViewById(R.id.party_call);
        flFyber = root.findViewById(R.id.fl_fyber);
        ivFyberAction = root.findViewById(R.id.iv_fyber_action);
        fyberRv = root.findViewById(R.id.fyber_rv);
        ivFriendAction = root.findViewById(R.id.iv_friend_action);
        vPoint = root.findViewById(R.id.v_point);
        ivRead = root.findViewById(R.id.iv_read);
        ivSelectAll = root.findViewById(R.id.iv_select_all);
        ivDelete = root.findViewById(R.id.iv_delete);
        // conversationList must be a ConversationListView under id conversation_list, or this
        // assignment throws ClassCastException; an id that is not found leaves it null.
        conversationList = root.findViewById(R.id.conversation_list);
        emptyGuide = root.findViewById(R.id.empty_guide);
        tvEmptyGuideAction = root.findViewById(R.id.tv_empty_guide_action);
    }

    public View getRoot() {
        return root;
    }

    public static FragmentMessageBinding bind(View root) {
        return new FragmentMessageBinding(root);
    }
}
