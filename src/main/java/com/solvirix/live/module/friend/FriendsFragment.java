package com.solvirix.live.module.friend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.solvirix.live.R;
import com.solvirix.live.data.source.local.LocalDataSourceImpl;
import com.solvirix.live.module.message.MessageViewModel;

/**
 * The friends list, a plain screen here: it shows its title; seeing it counts as seeing the
 * intimacy tips.
 */
public class FriendsFragment extends Fragment {
    protected final String pageNode;

    public FriendsFragment(String pageNode) {
        this.pageNode = pageNode;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LocalDataSourceImpl.getInstance().setFlag(MessageViewModel.KEY_INTIMACY_TIPS, true);
        TextView title = (TextView) inflater.inflate(R.layout.layout_plain_page, container, false);
        title.setText(R.string.message_friends);
        return title;
    }
}
