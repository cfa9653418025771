// Stands in for FileDownloader's FileDownloadService (repackaged under com.liulishuo.filedownloader.wrap):
// the bound service whose binder is the app's DownloadServiceBinder.
package com.liulishuo.filedownloader.wrap.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.lang.ref.WeakReference;

import unnamed.DownloadServiceBinder;
import unnamed.DownloadTaskManager;

/**
 * The download service: clients bind it and get a DownloadServiceBinder, which runs their tasks on
 * a DownloadTaskManager. The binder is detached from the engine when the service goes.
 */
public class FileDownloadService extends Service {
    private DownloadServiceBinder binder;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new DownloadServiceBinder(new WeakReference<>(this), new DownloadTaskManager());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder.getBinder();
    }

    @Override
    public void onDestroy() {
        binder.release();
        super.onDestroy();
    }
}
