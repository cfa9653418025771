/*
 * A bottom dialog that sends one text to a group match's chat group. create packs the room's users
 * and the group id into the arguments, and initParam reads them back into fields. The send
 * button's handler trims the typed text, turns each avatar into its IMUser member and hands the
 * members and text to IMSession.sendGroupText, then closes.
 */
package com.solvirix.live.module.live.groupmatch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.android.im.model.IMUser;
import com.common.architecture.base.BaseBottomDialogFragment;
import com.solvirix.live.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.IMSession;

/**
 * The group match's text input: a text is sent to the room's group through the IM layer.
 */
public class GroupMatchInputDialog extends BaseBottomDialogFragment {
    private ArrayList<GroupMatchAvatar> mUsers;
    private String mGroupId;

    public GroupMatchInputDialog(String pageNode) {
        super(pageNode);
    }

    public static GroupMatchInputDialog create(String pageNode, ArrayList<GroupMatchAvatar> users, String groupId) {
        GroupMatchInputDialog dialog = new GroupMatchInputDialog(pageNode);
        Bundle bundle = new Bundle();
        bundle.putSerializable("users", users);
        bundle.putString("group_id", groupId);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initParam(Bundle bundle) {
        mUsers = (ArrayList<GroupMatchAvatar>) bundle.getSerializable("users");
        mGroupId = bundle.getString("group_id");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_group_match_input, container, false);
        EditText input = root.findViewById(R.id.et_group_input);
        root.findViewById(R.id.tv_group_send).setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            // Empty or whitespace-only text, or no logged-in IM user, makes the tap do nothing,
            // and the dialog stays open with its text.
            if (text.isEmpty() || IMSession.getInstance().isNullUser()) {
                return;
            }
            // The member list is rebuilt from every avatar on each send, so the IM layer gets the
            // room's users along with the group id.
            List<IMUser> members = new ArrayList<>();
            for (GroupMatchAvatar user : mUsers) {
                members.add(user.getImUser());
            }
            IMSession.getInstance().sendGroupText(mGroupId, members, text);
            // Allowing state loss lets the dialog close even when the tap lands after the host
            // saved its state.
            dismissAllowingStateLoss();
        });
        return root;
    }
}
