package com.solvirix.live.module.match.history;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.solvirix.live.data.DataRepository;
import com.solvirix.live.data.db.database.AppRoomDatabase;
import com.solvirix.live.data.db.entity.VideoCallHistory;
import com.solvirix.live.module.common.mvvm.CommonViewModel;

/**
 * The match history's rows, newest first, page by page from the device's table, and what a call
 * from a row checks (the user's config and gold).
 */
public class RandomMatchHistoryViewModel extends CommonViewModel<DataRepository> {
    /**
     * The history rows are loaded 20 at a time.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Built once when the view model is created; rows come in the order of the DAO's query, and
     * the list follows the table as it changes.
     */
    public final LiveData<PagedList<VideoCallHistory>> postList = new LivePagedListBuilder<>(
            AppRoomDatabase.getDatabase().videoCallHistoryDao().getHistoryList(), PAGE_SIZE).build();

    public RandomMatchHistoryViewModel(@NonNull Application application, DataRepository model) {
        super(application, model);
    }
}
