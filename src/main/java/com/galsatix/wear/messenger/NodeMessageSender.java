/*
 * Callback for a connected-nodes query: when the list arrives it sends the stored path and payload
 * as a Wearable message to each connected node, using an empty array when payload is null, with a
 * callback from MessengerService.createApiCallbacks() receiving each send result.
 */
package com.galsatix.wear.messenger;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

class NodeMessageSender implements ResultCallback<NodeApi.GetConnectedNodesResult>
{
	final MessengerService service;
	final String path;
	final byte[] payload;

	NodeMessageSender(MessengerService service, String path, byte[] payload) {
		this.service = service;
		this.path = path;
		this.payload = payload;
	}

	@Override
	public void onResult(NodeApi.GetConnectedNodesResult result)
	{
		for(Node node: result.getNodes()) {
			byte[] data = (payload != null ? payload : new byte[0]);
            Wearable.MessageApi.sendMessage(service.apiClient, node.getId(), path, data).setResultCallback(MessengerService.createApiCallbacks());
		}
	}
}
