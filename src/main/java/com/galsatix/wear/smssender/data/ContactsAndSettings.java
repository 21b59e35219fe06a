/*
 * Parses the phone's combined payload into a ContactsList and a Settings2. It keeps both here and
 * also hands them to the SyncData setters.
 */
package com.galsatix.wear.smssender.data;

import com.galsatix.wear.messenger.model.SyncData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The phone's SyncData ("contacts_and_settings"): settings, contacts and an item to show.
 */
public class ContactsAndSettings extends SyncData {

    private Settings2 settings;
    private ContactsList contacts;
    private String itemToShow;

    @Override
    public void fromJson(JSONObject result) throws JSONException {
        // Contacts are parsed before settings, so an error in the contacts leaves the settings
        // field as an earlier parse left it.
        contacts = new ContactsList();
        contacts.fromJson(result.getJSONObject("contacts"));
        settings = new Settings2();
        settings.fromJson(result.getJSONObject("settings"));
        // The item to show comes from the optional "ads" key, and without that key the getter
        // returns null.
        itemToShow = result.has("ads") ? result.getString("ads") : null;
        // The parent setters run only after both parses have succeeded.
        setContacts(contacts);
        setSettings(settings);
    }

    public Settings2 getSettings() {
        return settings;
    }

    public ContactsList getContacts() {
        return contacts;
    }

    public String getItemToShow() {
        return itemToShow;
    }
}
