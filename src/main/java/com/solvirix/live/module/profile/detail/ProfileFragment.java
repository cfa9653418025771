/*
 * Shows a user's nickname and country taken from the fragment's arguments. The three createBundle
 * overloads build those arguments, and each goes through the five-parameter one. The page itself
 * reads only KEY_USER. A bundle made from a uid alone therefore shows the layout with its text as
 * inflated.
 */
package com.solvirix.live.module.profile.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.im.model.IMUser;
import com.solvirix.live.R;
import com.solvirix.live.data.source.http.response.FriendRelation;

/**
 * A user's profile page, a plain screen here: it shows the user's name and country.
 */
public class ProfileFragment extends Fragment {
    public static final String KEY_USER = "user";
    public static final String KEY_FROM = "from";
    public static final String KEY_RELATION = "relation";
    public static final String KEY_PAGE_NODE = "page_node";
    public static final String KEY_LIVE_VIDEO_TYPE = "live_video_type";
    public static final String KEY_UID = "uid";

    /**
     * Given to the constructor; it is not read back from KEY_PAGE_NODE.
     */
    protected final String pageNode;

    public ProfileFragment(String pageNode) {
        this.pageNode = pageNode;
    }

    public static Bundle createBundle(IMUser user, int from, FriendRelation relation, String pageNode,
                                      int liveVideoType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_USER, user);
        bundle.putInt(KEY_FROM, from);
        bundle.putSerializable(KEY_RELATION, relation);
        bundle.putString(KEY_PAGE_NODE, pageNode);
        bundle.putInt(KEY_LIVE_VIDEO_TYPE, liveVideoType);
        return bundle;
    }

    /** For a user known only by uid. */
    public static Bundle createBundle(long uid, int from, String pageNode, int liveVideoType) {
        // user and relation go in as null, and the uid is then added under KEY_UID.
        Bundle bundle = createBundle(null, from, null, pageNode, liveVideoType);
        bundle.putLong(KEY_UID, uid);
        return bundle;
    }

    /** A user without a known friend relation (the match history's rows). */
    public static Bundle createBundle(IMUser user, int from, String pageNode, int liveVideoType) {
        // The relation is stored as null under KEY_RELATION.
        return createBundle(user, from, null, pageNode, liveVideoType);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_profile, container, false);
        // Works without arguments. With no bundle or no user, the name and country views are left
        // untouched.
        IMUser user = getArguments() != null ? (IMUser) getArguments().getSerializable(KEY_USER) : null;
        if (user != null) {
            ((TextView) root.findViewById(R.id.tv_name)).setText(user.getNickname());
            ((TextView) root.findViewById(R.id.tv_country)).setText(user.getCountry());
        }
        return root;
    }
}
