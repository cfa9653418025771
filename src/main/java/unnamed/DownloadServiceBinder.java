/*
 * Serves as the binder of a download service. It registers itself as the listener of the
 * DownloadEngine singleton when built, and fans each engine event out to every remote callback
 * that has registered. Task commands and queries pass straight through to the DownloadTaskManager.
 * Foreground calls reach the service through a weak reference and do nothing once it is gone.
 * release detaches the engine listener; registered callbacks stay in the list.
 */
package unnamed;

import android.app.Notification;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.liulishuo.filedownloader.wrap.services.FileDownloadService;

import java.lang.ref.WeakReference;

public final class DownloadServiceBinder extends IDownloadService.Stub implements DownloadEngine.DownloadListener, BinderHolder {

    public final WeakReference<FileDownloadService> serviceRef;
    public final DownloadTaskManager manager;
    public final RemoteCallbackList<DownloadCallback> callbacks;


    /**
     * Synchronized because RemoteCallbackList allows only one broadcast at a time; a nested
     * beginBroadcast throws. Returns the number of callbacks present when the broadcast began,
     * counting ones that failed.
     */
    private synchronized int dispatchEvent(com.liulishuo.filedownloader.wrap.g.e event) {
        final int N = callbacks.beginBroadcast();
        for (int i = 0; i < N; i++) {
            try {
                callbacks.getBroadcastItem(i).onEvent(event);

            } catch (RemoteException e) {
                LogUtil.error(this, e, "callback error");
                // a failing callback is skipped; the others still get the event
                continue;
            } catch (Throwable t) {
                // Closes the broadcast before rethrowing; otherwise the list stays mid-broadcast
                // and every later dispatch would fail at beginBroadcast.
                callbacks.finishBroadcast();
                throw t;
            }
        }

        callbacks.finishBroadcast();
        return N;
    }

    public DownloadServiceBinder(WeakReference<FileDownloadService> serviceWeakReference, DownloadTaskManager taskManager) {
        this.callbacks = new RemoteCallbackList<>();
        this.serviceRef = serviceWeakReference;
        this.manager = taskManager;
        // From here on the engine's events arrive through notifyEvent; release is what undoes
        // this.
        DownloadEngine.EngineInstance.getInstance().setListener(this);
    }

    @Override
    public final void startForeground(int id, Notification notification) {
        // The service may already have been collected, in which case the request is dropped
        // silently.
        FileDownloadService service = serviceRef != null ? serviceRef.get() : null;
        if (service != null) {
            service.startForeground(id, notification);
        }

    }

    @Override
    public final void notifyEvent(com.liulishuo.filedownloader.wrap.g.e event) {
        dispatchEvent(event);
    }

    @Override
    public final void unbind() {
    }

    @Override
    public final void registerCallback(DownloadCallback callback) {
        // RemoteCallbackList tracks callbacks by their binder and drops any whose process dies, so
        // clients need not unregister on death.
        callbacks.register(callback);
    }

    @Override
    public final void unregisterCallback(DownloadCallback callback) {
        callbacks.unregister(callback);
    }

    @Override
    public final void startTask(String url, String path, boolean pathIsDirectory, int callbackProgressTimes,
            int callbackIntervalMillis, int retryTimes, boolean forceRedownload,
            com.liulishuo.filedownloader.wrap.h.b header, boolean wifiRequired) {
        manager.startTask(url, path, pathIsDirectory, callbackProgressTimes, callbackIntervalMillis, retryTimes,
                forceRedownload, header, wifiRequired);
    }

    @Override
    public final byte getStatus(int id) {
        return  this.manager.getStatus(id);
    }

    @Override
    public final boolean checkExists(String url, String path) {
        return  this.manager.checkExists(url, path);
    }

    @Override
    public final boolean isIdle() {
        return  this.manager.isIdle();
    }

    @Override
    public final boolean hasTask(int id) {
        return  this.manager.hasTask(id);
    }

    @Override
    public final boolean isRunning(int id) {
        return  this.manager.isRunning(id);
    }

    @Override
    public final boolean isPending(int id) {
        return  this.manager.isPending(id);
    }

    @Override
    public final void pauseAll() {
        this.manager.pauseAll();
    }

    @Override
    public final void clearTasks() {
        this.manager.clearTasks();
    }

    @Override
    public final long getSoFarBytes(int id) {
        return  this.manager.getSoFarBytes(id);
    }

    @Override
    public final long getTotalBytes(int id) {
        return this.manager.getTotalBytes(id);
    }

    @Override
    public final IBinder getBinder() {
        return this;
    }

    @Override
    public final void stopForeground(boolean removeNotification) {
        if (this.serviceRef != null && this.serviceRef.get() != null) {
            serviceRef.get().stopForeground(removeNotification);
        }
    }

    @Override
    public final void release() {
        DownloadEngine.EngineInstance.getInstance().setListener(null);
    }
}
