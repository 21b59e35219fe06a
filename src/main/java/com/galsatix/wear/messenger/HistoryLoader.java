/*
 * Builds the contact list from the messenger service's connector and adds to each contact the use
 * count saved by HistoryStore for the same phone number. Returns null when the service or its
 * contacts are missing; with no stored history the contacts come back unchanged.
 */
package com.galsatix.wear.messenger;

import android.content.Context;

import com.galsatix.wear.messenger.model.ContactItem;
import com.galsatix.wear.messenger.model.ContactList;
import com.galsatix.wear.messenger.ui.MainActivity;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HistoryLoader {
    private static final boolean debugEnabled = MainActivity.debug;
    private static final String logTag = MainActivity.TAG;

	public static ContactList loadHistory(Context context) {
        MessengerService service = MessengerService.getInstance();
        if (service == null) return null;
        ContactList contacts = service.getConnector().getContacts();
        if (contacts == null) return null;
		Map<String, ContactItem> history = HistoryStore.readHistory(context);
        if (history != null) {
            List<ContactItem> items = contacts.getItems();

            for (Iterator<ContactItem> i = items.iterator(); i.hasNext();) {
                ContactItem item = i.next();
                // Lookup is by exact phone string, so a number stored in another format gets no
                // added count.
                ContactItem histItem = history.get(item.getPhone());
                if (histItem == null) continue;

                item.addUseCount(histItem.getUseCount());
            }
        }
		return contacts;
	}
}
