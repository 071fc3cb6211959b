// Stand-in for Google Play services Wearable (absent here): an in-process data layer shared by the phone and the watch.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class DataApi {

    public interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    private final List<DataListener> listeners = new CopyOnWriteArrayList<DataListener>();

    /** Events reach the listeners one by one, in order, on this one background thread. */
    private final Executor worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "wearable-data");
            thread.setDaemon(true);
            return thread;
        }
    });

    DataApi() {
    }

    public void addListener(GoogleApiClient client, DataListener listener) {
        listeners.add(listener);
    }

    public void removeListener(GoogleApiClient client, DataListener listener) {
        listeners.remove(listener);
    }

    /** Hands a TYPE_CHANGED event for the item to every listener registered now. */
    public void putDataItem(GoogleApiClient client, PutDataRequest request) {
        final DataEvent event = new DataEvent(DataEvent.TYPE_CHANGED, new DataItem(request.path, request.dataMap));
        for (final DataListener listener : listeners) {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    listener.onDataChanged(new DataEventBuffer(Collections.singletonList(event)));
                }
            });
        }
    }
}
