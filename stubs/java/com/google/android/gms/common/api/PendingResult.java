// Stand-in for Google Play services: a result that is already there, handed to its callback at
// once.
package com.google.android.gms.common.api;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        // The callback fires at once, on the calling thread.
        callback.onResult(result);
    }
}
