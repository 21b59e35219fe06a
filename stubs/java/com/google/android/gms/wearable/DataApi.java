// Stand-in for Google Play services: the data API's listener.
package com.google.android.gms.wearable;

public interface DataApi {
    interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }
}
