/*
 * Starts the BackendServer with uid 42 marked online and writes three call records straight into
 * the Room database. It then opens RandomMatchHistoryFragment in CommonContainerActivity with no
 * arguments and prints the visible texts once the looper has run.
 */
package com.solvirix.live;

import static com.solvirix.live.MainLooperWaits.idleFor;

import android.app.Activity;
import android.content.Intent;

import com.common.architecture.base.mvvm.viewmodel.BaseViewModel;
import com.solvirix.live.data.db.database.AppRoomDatabase;
import com.solvirix.live.data.db.entity.VideoCallHistory;
import com.solvirix.live.data.source.local.LocalDataSourceImpl;
import com.solvirix.live.module.common.CommonContainerActivity;
import com.solvirix.live.module.match.history.RandomMatchHistoryFragment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import backend.BackendServer;

/**
 * The README's match-history example: three calls are stored on the device (Amy is online on the
 * backend stand-in), the history opens in CommonContainerActivity as the app opens it, and the
 * texts it shows are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryLauncher {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(HistoryLauncher.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start(0);
        LocalDataSourceImpl.getInstance().setServerBaseUrl(backend.baseUrl());
        // Status 1 for uid 42, the record named Amy, so the history can show her as online.
        backend.onlineStatus.put(42L, 1);
        // One timestamp for all rows keeps their ages fixed: Amy 1 hour (3,600,000 ms) ago, Ben 10
        // minutes (600,000 ms) ago and Cy 24 hours (86,400,000 ms) ago.
        long now = System.currentTimeMillis();
        // get() blocks until the insert on the database's write executor has finished and rethrows
        // any failure, so the rows exist before the fragment reads them.
        AppRoomDatabase.databaseWriteExecutor.submit(() -> AppRoomDatabase.getDatabase().videoCallHistoryDao().insert(
                new VideoCallHistory(1, 42, "Amy", null, "23", 2, "BR", 0, 0, false, now - 3_600_000),
                new VideoCallHistory(2, 43, "Ben", null, "30", 1, "US", 0, 1, true, now - 600_000),
                new VideoCallHistory(3, 44, "Cy", null, "27", 2, "JP", 0, 1, false, now - 86_400_000))).get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonContainerActivity.class)
                .putExtra(BaseViewModel.ParameterField.CLASS, RandomMatchHistoryFragment.class.getName())
                .putExtra(BaseViewModel.ParameterField.PAGE_NODE, "readme");
        Activity history = Robolectric.buildActivity(CommonContainerActivity.class, intent).setup().get();
        // Ten rounds of a 500 ms looper advance and a 100 ms sleep give database reads and other
        // background work time to post their results.
        for (int i = 0; i < 10; i++) {
            idleFor(500);
            Thread.sleep(100);
        }
        System.out.println("Opened the match history:");
        AppLauncher.print(history.getWindow().getDecorView());
        backend.stop();
    }
}
