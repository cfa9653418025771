/*
 * Shows the callee's name and the call price, both taken from the Serializable arguments that
 * createBundle() builds. Missing arguments fall back to blanks, not errors.
 */
package com.solvirix.live.module.match.connect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.im.model.IMUser;
import com.module.common.analytics.tga.VideoCallTrackerInfo;
import com.solvirix.live.R;
import com.solvirix.live.data.im.IMLiveUserWrapper;

/**
 * The video call screen, a plain screen here: it shows whom it calls and at what price.
 */
public class CallFragment extends Fragment {
    /**
     * These keys are shared by createBundle() and onCreateView(); changing one without the other
     * loses that value.
     */
    private static final String KEY_USER = "user";
    private static final String KEY_TRACKER_INFO = "tracker_info";

    protected final String pageNode;

    public CallFragment(String pageNode) {
        this.pageNode = pageNode;
    }

    /**
     * The caller sets the returned bundle as the fragment's arguments; both values may be null.
     */
    public static Bundle createBundle(IMLiveUserWrapper user, VideoCallTrackerInfo info) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_USER, user);
        bundle.putSerializable(KEY_TRACKER_INFO, info);
        return bundle;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_call, container, false);
        // Without arguments an empty bundle is used, so the name reads as call_calling with "" and
        // no price is set.
        Bundle bundle = getArguments() != null ? getArguments() : new Bundle();
        IMLiveUserWrapper wrapper = (IMLiveUserWrapper) bundle.getSerializable(KEY_USER);
        IMUser user = wrapper != null ? wrapper.getImUser() : null;
        VideoCallTrackerInfo info = (VideoCallTrackerInfo) bundle.getSerializable(KEY_TRACKER_INFO);
        ((TextView) root.findViewById(R.id.tv_name)).setText(getString(R.string.call_calling,
                user != null ? user.getNickname() : ""));
        // With no tracker info the price view keeps whatever its layout text is.
        if (info != null) {
            ((TextView) root.findViewById(R.id.tv_price)).setText(getString(R.string.video_call_confirm_price,
                    info.getGold()));
        }
        return root;
    }
}
