package com.solvirix.live.data;

/**
 * The app's data: the backend over HTTP and the local store.
 */
public class DataRepository {
    private static volatile DataRepository instance;

    public static DataRepository getInstance() {
        if (instance == null) {
            synchronized (DataRepository.class) {
                if (instance == null) {
                    instance = new DataRepository();
                }
            }
        }
        return instance;
    }
}
