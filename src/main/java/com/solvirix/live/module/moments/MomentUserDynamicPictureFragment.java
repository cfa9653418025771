package com.solvirix.live.module.moments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import unnamed.ImageLoader;

/**
 * One picture of a moment, full screen; a double tap on it is a love click. The url is an argument,
 * so the fragment manager can restore the page; the moment's fragment hands a restored page its
 * love click as it attaches.
 */
public class MomentUserDynamicPictureFragment extends Fragment {
    /**
     * Package visible so the moment's fragment can set it on a restored page. It is not saved, so
     * after recreation it is null until then.
     */
    Runnable loveClick;

    public static MomentUserDynamicPictureFragment create(String pageNode, String url, Runnable loveClick) {
        MomentUserDynamicPictureFragment fragment = new MomentUserDynamicPictureFragment();
        Bundle arguments = new Bundle();
        // As an argument the url survives recreation, unlike loveClick.
        arguments.putString("url", url);
        fragment.setArguments(arguments);
        fragment.loveClick = loveClick;
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MomentLoveView root = new MomentLoveView(inflater.getContext(), null);
        ImageView picture = new ImageView(inflater.getContext());
        root.addView(picture, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The view copies loveClick only here, so it must be set before onCreateView.
        root.setLoveClick(loveClick);
        ImageLoader.with(picture).load(requireArguments().getString("url")).into(picture);
        return root;
    }
}
