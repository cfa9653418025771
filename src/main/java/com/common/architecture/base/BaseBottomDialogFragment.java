package com.common.architecture.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A dialog at the bottom of the screen, full width. It reads its arguments in initParam and tells
 * its DialogActionListener what the user chose.
 */
public class BaseBottomDialogFragment extends DialogFragment {

    public interface DialogActionListener {
        void confirm();

        void cancel();
    }

    protected final String pageNode;
    protected Activity mActivity;
    protected Context mContext;
    protected DialogActionListener dialogActionListener;

    public BaseBottomDialogFragment(String pageNode) {
        this.pageNode = pageNode;
    }

    public BaseBottomDialogFragment setDialogActionListener(DialogActionListener listener) {
        this.dialogActionListener = listener;
        return this;
    }

    public void show(FragmentManager manager) {
        show(manager, getClassName());
    }

    public String getClassName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = requireActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        initParam(arguments != null ? arguments : new Bundle());
    }

    public void initParam(Bundle bundle) {
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
