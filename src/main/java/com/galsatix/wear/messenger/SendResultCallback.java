/*
 * Receives each Wearable sendMessage result and, when debug logging is on, logs its status plus an
 * error for any unsuccessful status; it takes no other action.
 */
package com.galsatix.wear.messenger;

import android.util.Log;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi;

final class SendResultCallback implements ResultCallback<MessageApi.SendMessageResult> {

	@Override
	public void onResult(MessageApi.SendMessageResult result) {
		if (MessengerService.DEBUG) Log.i(MessengerService.TAG, "SendMessageResultCallback: " + result.getStatus());
		if (!result.getStatus().isSuccess()) {
			if (MessengerService.DEBUG) Log.e(MessengerService.TAG, ("Failed to connect to Google Api Client with status "
					+ result.getStatus()));
		}
	}
}
