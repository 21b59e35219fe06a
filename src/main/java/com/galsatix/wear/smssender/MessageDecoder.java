/*
 * Moves JSON-convertible objects between the watch and the connected nodes of the Wearable API.
 * Incoming events are parsed through WearHelper into a target the caller supplies. Outgoing
 * commands are turned to JSON text, compressed by WearHelper and sent to every node connected when
 * the node query answers. init must run before send so that the shared result callback exists.
 */
package com.galsatix.wear.smssender;

import android.util.Log;

import com.galsatix.wear.messenger.WearHelper;
import com.galsatix.wear.messenger.model.JsonConvertible;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

/**
 * Reads the phone's messages and sends the watch's commands, as gzip-compressed JSON.
 */
public class MessageDecoder {

    /**
     * Shared by every message sent. init sets it once and every send reuses it.
     */
    private static ResultCallback<MessageApi.SendMessageResult> resultCallback;

    /**
     * Prepares the callback that reports each sent message's status.
     */
    public static void init() {
        resultCallback = new ResultCallback<MessageApi.SendMessageResult>() {
            @Override
            public void onResult(MessageApi.SendMessageResult result) {
                // A success is logged only when AppActivity.DEBUG is set, while a failed status is
                // always logged.
                if (AppActivity.DEBUG || !result.getStatus().isSuccess())
                    Log.i(AppActivity.TAG, "send result: " + result.getStatus());
            }
        };
    }

    /**
     * Delegates to WearHelper.parseRequest, passing its boolean result back unchanged.
     */
    public static boolean decode(MessageEvent event, JsonConvertible target) {
        return WearHelper.parseRequest(event, target);
    }

    /**
     * Sends the command to every connected node; with no nodes, nothing is sent.
     */
    public static void send(final GoogleApiClient client, final String path, JsonConvertible command) {
        final byte[] bytes;
        try {
            // Compressing comes first, so a command that fails to convert or compress is logged
            // with its path and never reaches any node.
            bytes = WearHelper.compress(command.toJson().toString());
        } catch (Exception e) {
            Log.e(AppActivity.TAG, "send failed: " + path, e);
            return;
        }

        // connect is only started here and not awaited, and the node query below is issued
        // straight after it.
        if (!client.isConnected()) {
            client.connect();
        }

        Wearable.NodeApi.getConnectedNodes(client).setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
            @Override
            public void onResult(NodeApi.GetConnectedNodesResult result) {
                // Each connected node receives the same compressed bytes under the same path, and
                // each send reports through the shared callback.
                for (Node node : result.getNodes()) {
                    Wearable.MessageApi.sendMessage(client, node.getId(), path, bytes).setResultCallback(resultCallback);
                }
            }
        });
    }
}
