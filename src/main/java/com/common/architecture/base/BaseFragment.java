package com.common.architecture.base;

import androidx.fragment.app.Fragment;

/**
 * The app's plain fragment base; TAG is the log tag its pages share.
 */
public class BaseFragment extends Fragment {
    public static final String TAG = "BaseFragment";
}
