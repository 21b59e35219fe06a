/*
 * Parses the "items" array into ContactEntry objects and stores them through ContactList's
 * setItems.
 */
package com.galsatix.wear.smssender.data;

import com.galsatix.wear.messenger.model.ContactList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's ContactList ("contacts_list"), its items read as ContactEntry.
 */
public class ContactsList extends ContactList {

    @Override
    public void fromJson(JSONObject result) throws JSONException {
        // A missing "items" key throws, and an empty array yields an empty list.
        JSONArray set = result.getJSONArray("items");
        List items = new ArrayList();
        for (int i = 0; i < set.length(); i++) {
            ContactEntry item = new ContactEntry();
            item.fromJson(set.getJSONObject(i));
            items.add(item);
        }
        // Each parse replaces the items with a new list. A failing entry aborts before setItems,
        // so the previous items stay.
        setItems(items);
    }

    public List getContacts() {
        return getItems();
    }
}
