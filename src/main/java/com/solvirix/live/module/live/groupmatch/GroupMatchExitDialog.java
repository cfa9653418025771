/*
 * Shows the prompt for leaving the group match and passes each of its two buttons to the
 * ExitListener given at construction; the dialog takes no action of its own, so leaving or staying
 * is up to the listener.
 */
package com.solvirix.live.module.live.groupmatch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.common.architecture.base.BaseDialogFragment;
import com.solvirix.live.R;

/**
 * Asks whether to leave the group match: stay (cancel) or leave (logout).
 */
public class GroupMatchExitDialog extends BaseDialogFragment {

    public interface ExitListener {
        void cancel();

        void logout();
    }

    private final ExitListener mListener;

    public GroupMatchExitDialog(ExitListener listener, String pageNode) {
        super(pageNode);
        mListener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_group_match_exit, container, false);
        // These click handlers only call the listener and never dismiss the dialog themselves.
        root.findViewById(R.id.tv_exit_cancel).setOnClickListener(v -> mListener.cancel());
        root.findViewById(R.id.tv_exit_leave).setOnClickListener(v -> mListener.logout());
        return root;
    }
}
