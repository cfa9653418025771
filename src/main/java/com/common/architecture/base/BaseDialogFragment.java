package com.common.architecture.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * A centred dialog whose caller sets its window animation, width, transparency and how it may be
 * cancelled before it is shown. A screen may hand in its own AlertDialog.Builder.
 */
public class BaseDialogFragment extends DialogFragment {

    /** Told when the user confirms the dialog (its main button). */
    public interface DialogConfirmListener {
        void onConfirm(BaseDialogFragment fragment);
    }

    protected final String pageNode;
    protected Activity mActivity;
    protected Context mContext;
    private int animStyle;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private boolean transparent;
    private DialogConfirmListener dialogConfirmListener;

    public BaseDialogFragment(String pageNode) {
        this.pageNode = pageNode;
    }

    public void setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
    }

    public int getAnimStyle() {
        return animStyle;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setIsCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setIsCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    /**
     * A builder to make the dialog from, or null for a plain dialog around the screen's view.
     */
    public AlertDialog.Builder getDialogBuilder() {
        return null;
    }

    public String getClassName() {
        return getClass().getSimpleName();
    }

    public void show(FragmentManager manager) {
        show(manager, getClassName());
    }

    public void setDialogConfirmListener(DialogConfirmListener listener) {
        this.dialogConfirmListener = listener;
    }

    /** Shows the dialog unless the activity is gone or its state is already saved. */
    public void showDialog(FragmentActivity activity, FragmentManager manager) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || manager == null
                || manager.isStateSaved()) {
            return;
        }
        show(manager, getClassName());
    }

    /** Tells the confirm listener, then closes the dialog. */
    protected void confirm() {
        if (dialogConfirmListener != null) {
            dialogConfirmListener.onConfirm(this);
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = requireActivity();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = getDialogBuilder();
        Dialog dialog = builder != null ? builder.create() : super.onCreateDialog(savedInstanceState);
        setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (animStyle != 0) {
                window.setWindowAnimations(animStyle);
            }
            if (transparent) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }
}
