/*
 * Presents the private party call as a dialog that shows only its title text.
 */
package com.solvirix.live.module.match.party;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.common.architecture.base.BaseDialogFragment;
import com.solvirix.live.R;

/**
 * The private party call, a plain dialog here: it shows its title.
 */
public class PartyCallDialog extends BaseDialogFragment {
    private boolean fromIM;

    public PartyCallDialog(String pageNode) {
        super(pageNode);
    }

    /** Whether the message page opened it. */
    public void setFromIM(boolean fromIM) {
        // Only stored; this dialog's view does not depend on it.
        this.fromIM = fromIM;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a TextView, since the whole inflated view is cast to one and
        // returned as the dialog's content.
        TextView title = (TextView) inflater.inflate(R.layout.layout_plain_page, container, false);
        title.setText(R.string.message_private_party);
        return title;
    }
}
