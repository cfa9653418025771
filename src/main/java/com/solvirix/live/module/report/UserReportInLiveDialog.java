/*
 * Live-room variant of the report dialog that also passes an image file and reuses a
 * caller-supplied ReportRequest, overwriting only its reason when a row is tapped.
 * setReportRequest must be called before any reason is chosen, or getReportRequest throws
 * NullPointerException.
 */
package com.solvirix.live.module.report;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.android.im.model.IMUser;
import com.solvirix.live.data.source.http.request.ReportRequest;

import java.io.File;

public class UserReportInLiveDialog extends UserReportDialog {

    private ReportRequest reportRequest;

    public UserReportInLiveDialog(String pageNode) {
        super(pageNode);
    }

    public static UserReportInLiveDialog create(IMUser imUser, @Nullable File picture, int from, String pageNode) {
        UserReportInLiveDialog reportDialog = new UserReportInLiveDialog(pageNode);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle_data", imUser);
        // Stored under "data", the key the parent's initParam reads into its picture field; null
        // is allowed.
        bundle.putSerializable("data", picture);
        bundle.putInt("bundle_from", from);
        reportDialog.setArguments(bundle);
        return reportDialog;
    }

    @Override
    public ReportRequest getReportRequest(int reason) {
        reportRequest.setReason(reason);
        return reportRequest;
    }

    public void setReportRequest(ReportRequest reportRequest) {
        this.reportRequest = reportRequest;
    }
}
