/*
 * Combines the preference bundle, the contact list and an optional ads string into one JSON
 * payload.
 */
package com.galsatix.wear.messenger.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncData implements JsonConvertible {

    private Settings2 settings;
    private ContactList contacts;
    private String ads;

    public void setContacts( ContactList contacts ) {
        this.contacts = contacts;
    }

    public void setSettings( Settings2 settings ) {
        this.settings = settings;
    }

    /**
     * setSettings and setContacts must both have run first, otherwise this throws
     * NullPointerException. ads is written only when present, and only fromJson sets it.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("settings", settings.toJson() );
        result.put("contacts", contacts.toJson() );
        if( ads != null )
            result.put("ads", ads );
        return result;
    }

    /**
     * Always builds fresh objects, so earlier settings and contacts are replaced rather than
     * merged.
     */
    public void fromJson( JSONObject result ) throws JSONException {
        contacts = new ContactList();
        contacts.fromJson( result.getJSONObject( "contacts" ) );
        settings = new Settings2();
        settings.fromJson( result.getJSONObject( "settings" ) );
        if( result.has("ads") )
            ads = result.getString("ads");
    }
}
