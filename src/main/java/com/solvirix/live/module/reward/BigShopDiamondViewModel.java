/*
 * View model for the reward dialog; it adds no members and requires a DataRepository, whereas the
 * report view model also accepts none.
 */
package com.solvirix.live.module.reward;

import android.app.Application;

import androidx.annotation.NonNull;

import com.solvirix.live.data.DataRepository;
import com.solvirix.live.module.common.mvvm.CommonViewModel;

public class BigShopDiamondViewModel extends CommonViewModel<DataRepository> {

    public BigShopDiamondViewModel(@NonNull Application application, DataRepository repository) {
        super(application, repository);
    }
}
