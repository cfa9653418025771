package com.solvirix.live.module.friend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.solvirix.live.R;
import com.solvirix.live.data.source.local.LocalDataSourceImpl;
import com.solvirix.live.module.common.PlainPageFragment;
import com.solvirix.live.module.message.MessageViewModel;

/**
 * The friends list, a plain screen here: it shows its title; seeing it counts as seeing the
 * intimacy tips.
 */
public class FriendsFragment extends PlainPageFragment {

    public FriendsFragment(String pageNode) {
        super(R.string.message_friends);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view creation marks the intimacy tips as seen, before the title is inflated.
        // Recreating the view sets the flag again.
        LocalDataSourceImpl.getInstance().setFlag(MessageViewModel.KEY_INTIMACY_TIPS, true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
