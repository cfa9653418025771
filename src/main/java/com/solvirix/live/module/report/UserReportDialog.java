/*
 * Bottom-sheet dialog for reporting a chat user for one of five reasons. The factory methods pack
 * the user, an origin code and, optionally, a toast-suppression flag into the arguments Bundle.
 * initParam reads them back and logs a show event, and bindData wires each reason row to
 * sendReport. sendReport submits the request through the application-wide IMViewModel, logs a
 * click event, notifies the dialog listener and dismisses. getReportRequest is public and
 * overridable, so a subclass can supply its own request object.
 */
package com.solvirix.live.module.report;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.android.im.model.IMUser;
import com.solvirix.live.R;
import com.solvirix.live.app.AppViewModelFactory;
import com.solvirix.live.app.VideoChatApp;
import com.solvirix.live.data.IMViewModel;
import com.solvirix.live.data.source.http.request.ReportRequest;
import com.solvirix.live.databinding.DialogUserReportBinding;
import com.solvirix.live.module.common.mvvm.dialog.CommonMvvmBottomDialogFragment;

import java.io.File;

import org.json.JSONObject;

import unnamed.LogUtil;
import unnamed.StatisticsManager;
import unnamed.ToastUtil;

public class UserReportDialog extends CommonMvvmBottomDialogFragment<DialogUserReportBinding, UserReportViewModel> {

    private IMUser imUser;
    /**
     * Read from the "data" argument; neither factory here writes that key, so it stays null unless
     * a subclass's factory supplies it.
     */
    private File picture;
    private int from;
    /**
     * When true, both the named confirmation toast and the thank-you toast are skipped; it reads
     * as false when "bundle_kind" is absent.
     */
    private boolean hideToast;

    public UserReportDialog(String pageNode) {
        super(pageNode);
    }

    /**
     * Writes no "bundle_kind" key, so hideToast reads back as false and both toasts are shown.
     */
    public static UserReportDialog create(IMUser imUser, int from, String pageNode) {
        UserReportDialog reportDialog = new UserReportDialog(pageNode);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle_data", imUser);
        bundle.putInt("bundle_from", from);
        reportDialog.setArguments(bundle);
        return reportDialog;
    }

    public static UserReportDialog create(IMUser imUser, int from, boolean hideToast, String pageNode) {
        UserReportDialog reportDialog = new UserReportDialog(pageNode);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle_data", imUser);
        bundle.putInt("bundle_from", from);
        bundle.putBoolean("bundle_kind", hideToast);
        reportDialog.setArguments(bundle);
        return reportDialog;
    }

    @Override
    public int getResId() {
        return R.layout.dialog_user_report;
    }

    @Override
    public int initVariableId() {
        return 4;
    }

    @Override
    public void initParam(Bundle bundle) {
        super.initParam(bundle);
        imUser = (IMUser) bundle.getSerializable("bundle_data");
        picture = (File) bundle.getSerializable("data");
        from = bundle.getInt("bundle_from");
        hideToast = bundle.getBoolean("bundle_kind");
        // The show event is logged only when a user was passed; uid and origin are sent as
        // strings.
        if (imUser != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("to_uid", String.valueOf(imUser.getUid()));
                jsonObject.put("from", String.valueOf(from));
                StatisticsManager.getInstance().sendEvent("report_reason_show", jsonObject);
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
    }

    @Override
    public void bindData() {
        mBinding.ivClose.setOnClickListener(v -> UserReportDialog.this.dismissAllowingStateLoss());
        // Each row passes a numeric code for the server request and a label for analytics; codes
        // are fixed per label (spam sends 2, false_sex sends 1), not by the order of these lines.
        mBinding.tvPorn.setOnClickListener(v -> sendReport(0, "porn"));//色情
        mBinding.tvSpam.setOnClickListener(v -> sendReport(2, "spam"));//欺诈/暗示金钱
        mBinding.tvFalseSex.setOnClickListener(v -> sendReport(1, "false_sex"));//性别虚报
        mBinding.tvExposure.setOnClickListener(v -> sendReport(3, "exposure_to_body"));//身体暴露
        mBinding.tvOther.setOnClickListener(v -> sendReport(4, "other"));//其他
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // setStyle must run before the dialog itself is built, which happens after onCreate.
        setStyle(STYLE_NORMAL, R.style.BottomDialogTheme);
    }

    @Override
    public Class<UserReportViewModel> onBindViewModel() {
        return UserReportViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory onBindViewModelFactory() {
        return AppViewModelFactory.getInstance(mActivity.getApplication());
    }

    public ReportRequest getReportRequest(int reason) {
        // Throws NullPointerException if imUser is null; sendReport calls it only after a null
        // check.
        return new ReportRequest(imUser.getUid(), reason);
    }

    private void sendReport(int reason, String reasonChar) {
        // With no user, nothing is sent, but the listener, thank-you toast and dismissal below
        // still run.
        if (imUser != null) {
            // The report goes through the application's view model provider rather than this
            // dialog's own view model, and carries the picture, which may be null.
            VideoChatApp.get().getAppViewModelProvider().get(IMViewModel.class).reportUser(getReportRequest(reason), picture);
            if (!hideToast) {
                ToastUtil.showShort(VideoChatApp.get().getString(R.string.report_user_done, imUser.getNickname()));
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("to_uid", String.valueOf(imUser.getUid()));
                jsonObject.put("from", String.valueOf(from));
                jsonObject.put("reason_char", reasonChar);
                StatisticsManager.getInstance().sendEvent("report_reason_click", jsonObject);
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
        // The listener is confirmed whether or not a report was actually sent.
        if (dialogActionListener != null) {
            dialogActionListener.confirm();
        }
        if (!hideToast) {
            ToastUtil.showShort(VideoChatApp.get(), R.string.report_thanks);
        }
        // Allowing state loss lets the dialog close even if the host's state has already been
        // saved.
        dismissAllowingStateLoss();
    }
}
