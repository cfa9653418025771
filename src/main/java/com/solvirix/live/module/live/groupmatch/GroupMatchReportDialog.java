/*
 * Presents the group match's users as a vertical list of name chips, and tapping a chip passes
 * that user's IMUser to the report listener. create() puts the users into the arguments bundle and
 * initParam() reads them back, so the list has to be set before the view is built. The two static
 * helpers build the shared users-dialog layout and its chips for other dialogs as well.
 */
package com.solvirix.live.module.live.groupmatch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.im.model.IMUser;
import com.common.architecture.base.BaseBottomDialogFragment;
import com.solvirix.live.R;

import java.util.ArrayList;

/**
 * Picks which of the group match's users to report; the listener opens the report for them.
 */
public class GroupMatchReportDialog extends BaseBottomDialogFragment {

    public interface ReportListener {
        void onReport(IMUser imUser);
    }

    private ArrayList<GroupMatchAvatar> mUsers;
    private ReportListener mListener;

    public GroupMatchReportDialog(String pageNode) {
        super(pageNode);
    }

    public static GroupMatchReportDialog create(String pageNode, ArrayList<GroupMatchAvatar> users) {
        GroupMatchReportDialog dialog = new GroupMatchReportDialog(pageNode);
        Bundle bundle = new Bundle();
        // The list goes in as Serializable under "users", the same key initParam() reads.
        bundle.putSerializable("users", users);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setReportListener(ReportListener listener) {
        mListener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initParam(Bundle bundle) {
        // Unchecked cast, because the bundle only returns Serializable; it relies on create()
        // having stored an ArrayList of GroupMatchAvatar.
        mUsers = (ArrayList<GroupMatchAvatar>) bundle.getSerializable("users");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = usersView(inflater, container, R.string.group_match_report_title);
        LinearLayout list = root.findViewById(R.id.ll_group_users);
        // One chip per user, in list order; setReportListener() must be called before a chip is
        // tapped.
        for (GroupMatchAvatar user : mUsers) {
            addUserChip(list, user.getImUser()).setOnClickListener(v -> mListener.onReport(user.getImUser()));
        }
        return root;
    }

    /** The users dialog's layout with its title. */
    static View usersView(LayoutInflater inflater, ViewGroup container, int title) {
        // Inflated with the container only for layout params, not attached; the caller returns it
        // as the dialog's view.
        View root = inflater.inflate(R.layout.dialog_group_match_users, container, false);
        ((TextView) root.findViewById(R.id.tv_group_users_title)).setText(title);
        return root;
    }

    /** Adds a chip with the user's name to the list. */
    public static TextView addUserChip(LinearLayout list, IMUser user) {
        // Inflated against the list for its layout params, then added by hand; the chip is
        // returned so the caller can attach its own click action.
        TextView chip = (TextView) LayoutInflater.from(list.getContext()).inflate(R.layout.item_group_match_chip, list, false);
        chip.setText(user.getNickname());
        list.addView(chip);
        return chip;
    }
}
