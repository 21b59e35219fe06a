// Stand-in for Google Play services: the node API. The connected nodes are what a start example or
// test puts in connected.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.f;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NodeApi {
    public static final List<Node> connected = new CopyOnWriteArrayList<>();

    public interface GetConnectedNodesResult {
        List<Node> getNodes();
    }

    /** getConnectedNodes */
    public PendingResult<GetConnectedNodesResult> a(f client) {
        final List<Node> nodes = client.c() ? new ArrayList<>(connected) : new ArrayList<Node>();
        return new PendingResult<GetConnectedNodesResult>(() -> nodes);
    }
}
