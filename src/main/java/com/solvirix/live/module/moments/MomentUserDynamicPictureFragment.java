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
 * One picture of a moment, full screen; a double tap on it is a love click. Like the moment's
 * fragment, it takes its data through the constructor.
 */
public class MomentUserDynamicPictureFragment extends Fragment {
    private final String url;
    private final Runnable loveClick;

    public MomentUserDynamicPictureFragment(String url, Runnable loveClick) {
        this.url = url;
        this.loveClick = loveClick;
    }

    public static MomentUserDynamicPictureFragment create(String pageNode, String url, Runnable loveClick) {
        return new MomentUserDynamicPictureFragment(url, loveClick);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MomentLoveView root = new MomentLoveView(inflater.getContext(), null);
        ImageView picture = new ImageView(inflater.getContext());
        root.addView(picture, -1, -1);
        root.setLoveClick(loveClick);
        ImageLoader.with(picture).load(url).into(picture);
        return root;
    }
}
