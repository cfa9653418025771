package unnamed;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The download service's interface to its clients, written by hand in place of the AIDL one. The
 * service runs in the app's process, so asInterface hands a client the service's own binder.
 */
public interface IDownloadService extends IInterface {

    void registerCallback(DownloadCallback callback) throws RemoteException;

    void unregisterCallback(DownloadCallback callback) throws RemoteException;

    boolean checkExists(String url, String path) throws RemoteException;

    void startTask(String url, String path, boolean pathIsDirectory, int callbackProgressTimes,
            int callbackIntervalMillis, int retryTimes, boolean forceRedownload,
            com.liulishuo.filedownloader.wrap.h.b header, boolean wifiRequired) throws RemoteException;

    void pauseAll() throws RemoteException;

    void clearTasks() throws RemoteException;

    byte getStatus(int id) throws RemoteException;

    boolean isIdle() throws RemoteException;

    boolean hasTask(int id) throws RemoteException;

    boolean isRunning(int id) throws RemoteException;

    boolean isPending(int id) throws RemoteException;

    long getSoFarBytes(int id) throws RemoteException;

    long getTotalBytes(int id) throws RemoteException;

    void startForeground(int id, Notification notification) throws RemoteException;

    void stopForeground(boolean removeNotification) throws RemoteException;

    /** The service side: a Binder that is itself the interface. */
    abstract class Stub extends Binder implements IDownloadService {
        /**
         * The descriptor ties asInterface to this Stub, and must be the same on both sides.
         */
        private static final String DESCRIPTOR = "unnamed.IDownloadService";

        public Stub() {
            // attachInterface registers this binder under DESCRIPTOR, so queryLocalInterface finds
            // it within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IDownloadService asInterface(IBinder binder) {
            // Only a local binder yields the interface. queryLocalInterface returns null for
            // another process's binder, so this returns null too, as it does for a null binder.
            return binder == null ? null : (IDownloadService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
