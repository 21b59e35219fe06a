/*
 * Receives Wear messages, decodes each one by its path and turns it into a notification or an
 * action on the running AppActivity. Each payload is decoded by MessageDecoder into a fresh data
 * object, and a failed decode drops the message. The "notification_sms" and "cancel_notification"
 * paths work without the activity; every other path is dropped when AppActivity.getInstance() is
 * null. The static connected flag carries peer state between the connect and disconnect callbacks.
 */
package com.galsatix.wear.smssender;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.widget.Toast;

import com.galsatix.wear.messenger.R;
import com.galsatix.wear.smssender.data.CmdMessage;
import com.galsatix.wear.smssender.data.ContactEntry;
import com.galsatix.wear.smssender.data.ContactsAndSettings;
import com.galsatix.wear.smssender.data.ContactsList;
import com.galsatix.wear.smssender.data.Settings2;
import com.galsatix.wear.smssender.data.SmsBatch;
import com.galsatix.wear.smssender.data.SmsMessage;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.ArrayList;
import java.util.List;

public class WearableMessageListenerService extends WearableListenerService {

	private int requestCode = 223;
	
	/**
	 * Starts true, so the first onPeerConnected shows no toast; only a connect that follows a
	 * disconnect shows "Connected".
	 */
	public static boolean connected = true;

	public WearableMessageListenerService() {
		if (AppActivity.DEBUG)
			Log.i(AppActivity.TAG, "WearableMessageListenerService.constr");
	}

	/**
	 * Turns each ContactEntry into a ContactItem of name, phone and use count, in the same order,
	 * and hands the whole list to the activity together with showContacts.
	 */
	private void sendContactList(AppActivity act, final ContactsList list, boolean showContacts) {
		List<ContactItem> items = new ArrayList<>();
		for (final ContactEntry entry : (List<ContactEntry>) list.getContacts()) {
			items.add(new ContactItem(entry.getName(), entry.getPhone(), entry.getUseCount()));
			if (entry.getUseCount() > 0 && AppActivity.DEBUG)
				Log.e(AppActivity.TAG, "getUseCount: " + entry.getName());
		}
		act.setPhones(items, showContacts);
	}

	/**
	 * Settings are applied only while the activity is resumed; otherwise the activity is told to
	 * exit and these settings are not applied.
	 */
	private void applySettings(AppActivity act, Settings2 settings) {
		if (act.resumed)
			SettingsApplier.apply(settings);
		else
			act.exitApp();
	}

	/**
	 * The Reply action reopens AppActivity with the incoming SMS data as extras. With request code
	 * 0 and FLAG_UPDATE_CURRENT, a later notification replaces the extras of the earlier pending
	 * intent, so only the latest data is kept.
	 */
	private void showNotification(String title, String text, String phone, String name, String incomeMessage, String messageIds) {

		if (AppActivity.DEBUG)
			Log.i(AppActivity.TAG, "sendNotification: " + title + ", content: " + text);

		Intent launchIntent = new Intent(this, AppActivity.class);
		launchIntent.putExtra("IncomeSmsMessageIds", messageIds);
		launchIntent.putExtra("IncomeSmsPhone", phone);
		launchIntent.putExtra("IncomeSmsName", name);
		launchIntent.putExtra("IncomeSmsMessage", incomeMessage);

		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setContentText(text).setAutoCancel(true)
				.setPriority(NotificationCompat.PRIORITY_LOW).addAction(R.drawable.ic_reply_icon, getString(R.string.Reply), pendingIntent).build();

		// The fixed id 124 makes each new notification replace the previous one, and
		// "cancel_notification" removes it by the same id.
		NotificationManagerCompat.from(this).notify(124, notification);
		
		AppActivity act = AppActivity.getInstance();
		if (act != null) {
			Toast.makeText(act, text, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns without notifying if decoding fails or the batch is empty. For two messages with ids
	 * 5 and 7 and texts "Hi" and "Ok", body is "Hi\nOk", messageIds is "5;7" and the header gets "
	 * (2)" appended.
	 */
	private void handleSmsNotification(MessageEvent messageEvent) {
		String header = getString(R.string.NewSmsNotifyTitle);

		SmsBatch list = new SmsBatch();
		if (!MessageDecoder.decode(messageEvent, list))
			return;

		StringBuilder body = new StringBuilder();
		StringBuilder messageIds = new StringBuilder();
		for (SmsMessage message : (List<SmsMessage>) list.getMessages()) {
			if (body.length() != 0)
				body.append("\n");
			body.append(message.text);
			if (messageIds.length() != 0)
				messageIds.append(";");
			messageIds.append(message.id);
		}
		if (list.getMessages().size() == 0) {
			if (AppActivity.DEBUG)
				Log.i(AppActivity.TAG, "sms list is empty");
			return;
		}
		// Name and phone come from the first message only, so the batch is treated as coming from
		// one sender.
		String name = ((SmsMessage) list.getMessages().get(0)).name;
		String phone = ((SmsMessage) list.getMessages().get(0)).phone;
		if (list.getMessages().size() > 1)
			header += " (" + list.getMessages().size() + ")";

		showNotification(header, AppActivity.pickFirst(name, phone) + ": " + body.toString(), phone, name, body.toString(), messageIds.toString());
	}

	@Override
	public void onDataChanged(DataEventBuffer dataEvents) {
		if (AppActivity.DEBUG)
			Log.i(AppActivity.TAG, "onDataChanged: " + dataEvents);
	}

	@Override
	public void onMessageReceived(MessageEvent messageEvent) {
		
		String path = messageEvent.getPath();
		
		// SMS notifications and cancelling are handled before the activity check, so they still
		// work when no activity instance exists.
		if ("notification_sms".equals(path)) {
			handleSmsNotification(messageEvent);
			return;
		}
			
		if ("cancel_notification".equals(path)) {
			NotificationManagerCompat.from(this).cancel(124);
			return;
		}

		if (AppActivity.DEBUG)
			Log.i(AppActivity.TAG, "WearableMessageListenerService.onMessageReceived: " + path);
		
		AppActivity act = AppActivity.getInstance();
		if (act == null) {
			if (AppActivity.DEBUG)
				Log.w(AppActivity.TAG, "Skip cmd: activity == null");
			return;
		}

		// Called for each command that reaches the activity; the error branch of "cmd_message"
		// calls it a second time.
		Tracker.track();
		
		if ("contacts_list".endsWith(path)) {
			final ContactsList list = new ContactsList();
			if (MessageDecoder.decode(messageEvent, list)) {
				sendContactList(act, list, true);
			}
		} else if ("settings".equals(path)) {
			Settings2 settings = new Settings2();
			if (MessageDecoder.decode(messageEvent, settings)) {
				applySettings(act, settings);
			}
		} else if ("cmd_message".equals(path)) {
			CmdMessage cmdMsg = new CmdMessage();
			if (MessageDecoder.decode(messageEvent, cmdMsg)) {
				// On an error the saved message is cleared before the error text is shown;
				// otherwise the text is shown as a send hint.
				if (cmdMsg.isError()) {
					Tracker.track();
					act.clearSavedMessage();
					act.showSmsError(cmdMsg.getText());
				} else
					act.showSendHint(cmdMsg.getText());
			}
		} else if ("contacts_and_settings".equals(path)) {
			ContactsAndSettings data = new ContactsAndSettings();
			if (MessageDecoder.decode(messageEvent, data)) {
				String itemToShow = data.getItemToShow();
				// Settings are applied before the contacts. A non-empty item to show sends the
				// list with showContacts false and then shows that item as a toast.
				applySettings(act, data.getSettings());
				if (itemToShow != null && !itemToShow.isEmpty()) {
					sendContactList(act, data.getContacts(), false);
					act.showToast(itemToShow);
				} else
					sendContactList(act, data.getContacts(), true);
			} 
		} 
	}

	@Override
	public void onPeerConnected(Node peer) {
		super.onPeerConnected(peer);
		if (AppActivity.DEBUG)
			Log.i(AppActivity.TAG, "WearableMessageListenerService.onPeerConnected");
		// The toast needs both a prior disconnect and a live activity, but connected is set true
		// in every case.
		if (!connected && AppActivity.getInstance() != null)
			Toast.makeText(this, getString(R.string.Connected), Toast.LENGTH_LONG).show();
		connected = true;
	}

	@Override
	public void onPeerDisconnected(Node peer) {
		super.onPeerDisconnected(peer);
		if (AppActivity.DEBUG)
			Log.i(AppActivity.TAG, "WearableMessageListenerService.onPeerDisconected");
		// Unlike connect, the disconnect toast does not check the previous state, so repeated
		// disconnects each show it while the activity exists.
		if (AppActivity.getInstance() != null)
			Toast.makeText(this, getString(R.string.Disconnected), Toast.LENGTH_LONG).show();
		connected = false;
	}

	/**
	 * These lifecycle overrides only call super and log when DEBUG is set.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		if (AppActivity.DEBUG)
			Log.i(AppActivity.TAG, "WearableMessageListenerService.onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (AppActivity.DEBUG)
			Log.i(AppActivity.TAG, "WearableMessageListenerService.onDestroy");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (AppActivity.DEBUG)
			Log.i(AppActivity.TAG, "WearableMessageListenerService.onStart");
	}

}
