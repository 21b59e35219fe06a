/*
 * Starts MessengerService whenever this receiver gets a broadcast, whatever the intent's action.
 */
package com.galsatix.wear.messenger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, MessengerService.class);
        context.startService(serviceIntent);
    }
}
