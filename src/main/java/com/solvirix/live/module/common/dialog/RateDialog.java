/*
 * Gives each child of the star row its own click handler: child i means the rating i + 1. Every
 * rating goes through rate, which calls the review listener or the evaluation listener and then
 * closes the dialog. onDismiss calls the dismiss listener after the base class has done its
 * dismiss work.
 */
package com.solvirix.live.module.common.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.common.architecture.base.BaseDialogFragment;
import com.solvirix.live.R;

/**
 * Asks the user to rate the app with one to five stars: four or five go on to Play's in-app review
 * (OnReviewListener), fewer to the evaluation dialog (OnEvaluationShowListener, with the stars). The
 * OnDismissListener hears every close.
 */
public class RateDialog extends BaseDialogFragment {
    private OnReviewListener reviewListener;
    private OnEvaluationShowListener evaluationShowListener;
    private OnDismissListener dismissListener;

    public interface OnReviewListener {
        void onReview();
    }

    public interface OnEvaluationShowListener {
        void onEvaluationShow(int rateNum);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public RateDialog(String pageNode) {
        super(pageNode);
    }

    public void setOnReviewListener(OnReviewListener listener) {
        reviewListener = listener;
    }

    public void setOnEvaluationShowListener(OnEvaluationShowListener listener) {
        evaluationShowListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_rate, container, false);
        ViewGroup stars = root.findViewById(R.id.ll_stars);
        for (int i = 0; i < stars.getChildCount(); i++) {
            // Copied into a local so each lambda keeps its own number. Five children give 1 to 5,
            // but the range follows the child count.
            int rateNum = i + 1;
            stars.getChildAt(i).setOnClickListener(v -> rate(rateNum));
        }
        return root;
    }

    private void rate(int rateNum) {
        // 4 and 5 take the review path. 1 to 3 go to the evaluation listener, which receives the
        // number.
        if (rateNum >= 4) {
            if (reviewListener != null) {
                reviewListener.onReview();
            }
        } else if (evaluationShowListener != null) {
            evaluationShowListener.onEvaluationShow(rateNum);
        }
        // Closing here leads to onDismiss below, so the dismiss listener runs after the review or
        // evaluation listener.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // super runs first so the base class finishes its dismiss handling before the listener is
        // told.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
