package com.common.architecture.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog at the bottom of the screen, full width (a BaseDialogFragment, so screens may hold it as
 * one). It reads its arguments in initParam and tells
 * its DialogActionListener what the user chose.
 */
public class BaseBottomDialogFragment extends BaseDialogFragment {

    public interface DialogActionListener {
        void confirm();

        void cancel();
    }

    protected DialogActionListener dialogActionListener;

    public BaseBottomDialogFragment(String pageNode) {
        super(pageNode);
    }

    public BaseBottomDialogFragment setDialogActionListener(DialogActionListener listener) {
        this.dialogActionListener = listener;
        return this;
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
