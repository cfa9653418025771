/*
 * View model bound to the user report dialog; it adds nothing to CommonViewModel and only forwards
 * both constructor forms, with or without a DataRepository.
 */
package com.solvirix.live.module.report;

import android.app.Application;

import androidx.annotation.NonNull;

import com.solvirix.live.data.DataRepository;
import com.solvirix.live.module.common.mvvm.CommonViewModel;

public class UserReportViewModel extends CommonViewModel<DataRepository> {
    public UserReportViewModel(@NonNull Application application) {
        super(application);
    }

    public UserReportViewModel(@NonNull Application application, DataRepository repository) {
        super(application, repository);
    }
}
