/*
 * Contract for an object that holds an Android IBinder and can unbind or release it.
 */
package unnamed;

import android.os.IBinder;

public interface BinderHolder {
    IBinder getBinder();

    void unbind();

    void release();
}
