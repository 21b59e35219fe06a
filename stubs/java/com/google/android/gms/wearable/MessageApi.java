// Stand-in for Google Play services: the message API. No watch is reached: each message sent
// through a connected client is recorded in sent, where a start example playing the paired device
// or a test takes it.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageApi {
    public static final List<MessageEvent> sent = new CopyOnWriteArrayList<>();

    public interface MessageListener {
        void onMessageReceived(MessageEvent messageEvent);
    }

    public interface SendMessageResult {
        Status getStatus();
    }

    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String node, String path, byte[] data) {
        final boolean ok = client.isConnected();
        if (ok) sent.add(new MessageEvent(node, path, data));
        // The status depends only on whether the client is connected, and the node id is never
        // checked.
        return new PendingResult<SendMessageResult>(() -> new Status(ok));
    }
}
