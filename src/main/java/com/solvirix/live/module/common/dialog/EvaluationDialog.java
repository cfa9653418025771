/*
 * Puts the star count into the title, and on submit sends a rate_feedback analytics event with
 * that count and the typed text, then closes. setRateNum must be called before the view is
 * created, because the title reads the count only once.
 */
package com.solvirix.live.module.common.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.common.architecture.base.BaseDialogFragment;
import com.solvirix.live.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LogUtil;
import unnamed.StatisticsManager;

/**
 * Asks a user who gave the app fewer than four stars (rateNum) what to improve; the answer goes to
 * analytics with the stars.
 */
public class EvaluationDialog extends BaseDialogFragment {
    /**
     * Stays 0 until setRateNum is called; the value is kept only in this field.
     */
    private int rateNum;

    public EvaluationDialog(String pageNode) {
        super(pageNode);
    }

    public int getRateNum() {
        return rateNum;
    }

    public void setRateNum(int rateNum) {
        this.rateNum = rateNum;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_evaluation, container, false);
        ((TextView) root.findViewById(R.id.tv_title)).setText(getString(R.string.evaluation_title, rateNum));
        EditText feedback = root.findViewById(R.id.et_feedback);
        root.findViewById(R.id.tv_submit).setOnClickListener(v -> {
            try {
                StatisticsManager.getInstance().sendEvent("rate_feedback",
                        new JSONObject().put("rate", rateNum).put("content", feedback.getText().toString()));
            } catch (JSONException e) {
                // A failure to build the JSON is only logged, and the dialog still closes.
                LogUtil.e(StatisticsManager.TAG, e);
            }
            dismissAllowingStateLoss();
        });
        return root;
    }
}
