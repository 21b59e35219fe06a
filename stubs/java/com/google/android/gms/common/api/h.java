// Stand-in for Google Play services: the API client's connection callbacks.
package com.google.android.gms.common.api;

import android.os.Bundle;

public interface h {
    /** onConnected */
    void a_(Bundle bundle);

    /** onConnectionSuspended */
    void a(int cause);
}
