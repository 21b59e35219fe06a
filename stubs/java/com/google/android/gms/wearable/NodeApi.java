// Stand-in for Google Play services: the node API. The connected nodes are what a start example or
// test puts in connected.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NodeApi {
    public static final List<Node> connected = new CopyOnWriteArrayList<>();

    public interface GetConnectedNodesResult {
        List<Node> getNodes();
    }

    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        final List<Node> nodes = client.isConnected() ? new ArrayList<>(connected) : new ArrayList<Node>();
        return new PendingResult<GetConnectedNodesResult>(() -> nodes);
    }
}
