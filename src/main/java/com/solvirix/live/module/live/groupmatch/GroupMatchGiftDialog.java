package com.solvirix.live.module.live.groupmatch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.solvirix.live.R;

import java.util.ArrayList;

import unnamed.IMChatGiftDialog;

/**
 * The group match's gift dialog: the chat's gift dialog with the room's users above it to pick whom
 * the gift goes to (the first at the start).
 */
public class GroupMatchGiftDialog extends IMChatGiftDialog {

    public GroupMatchGiftDialog(String pageNode) {
        super(pageNode);
    }

    /** from is the gift and pay source, showShop opens the shop row, fromGuide tells the guide led here. */
    public static GroupMatchGiftDialog create(String pageNode, int from, boolean showShop, int entryType,
                                              boolean fromGuide, ArrayList<GroupMatchAvatar> users) {
        GroupMatchGiftDialog dialog = new GroupMatchGiftDialog(pageNode);
        // The chat dialog's factory is used only for its argument bundle, addressed to the first
        // user; users must not be empty, or get(0) throws.
        Bundle bundle = IMChatGiftDialog.create(users.get(0).getImUser(), pageNode, from, showShop, true, entryType,
                fromGuide).getArguments();
        // The list goes in the same bundle so onCreateView can rebuild the chips from the
        // arguments.
        bundle.putSerializable("users", users);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) GroupMatchReportDialog.usersView(inflater, container, R.string.group_match_gift_to);
        LinearLayout list = root.findViewById(R.id.ll_group_users);
        for (GroupMatchAvatar avatar : (ArrayList<GroupMatchAvatar>) requireArguments().getSerializable("users")) {
            View chip = GroupMatchReportDialog.addUserChip(list, avatar.getImUser());
            chip.setOnClickListener(v -> {
                // Picking a chip retargets the gift and leaves only that chip fully opaque.
                user = avatar.getImUser();
                for (int i = 0; i < list.getChildCount(); i++) {
                    list.getChildAt(i).setAlpha(list.getChildAt(i) == v ? 1f : 0.4f);
                }
            });
            // The chip was just added, so a count of one means it is the first user, the
            // preselected target; every later chip starts dimmed to 0.4.
            chip.setAlpha(list.getChildCount() == 1 ? 1f : 0.4f);
        }
        // The chat gift dialog's own view is appended under the user row inside the same root.
        root.addView(super.onCreateView(inflater, root, savedInstanceState));
        return root;
    }
}
