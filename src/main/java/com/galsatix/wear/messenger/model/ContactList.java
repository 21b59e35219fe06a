/*
 * Wraps a list of ContactItem so the whole list travels as one JSON object under "items".
 */
package com.galsatix.wear.messenger.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactList implements JsonConvertible {

    private List<ContactItem> items;

    public ContactList() {
        items = new ArrayList();
    }

    /**
     * Stores the given list itself, so the caller's later changes show here; a null list makes
     * toJson throw.
     */
    public void setItems( List items ) {
        this.items = items;
    }

    public List<ContactItem> getItems() {
        return items;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();
        List set = new ArrayList();
        for( ContactItem item : items ) {
            set.add( item.toJson() );
        }
        result.put( "items", new JSONArray( set ) );
        return result;
    }

    /**
     * Appends parsed items to what the list already holds; a bad entry stops the loop and keeps
     * the items added before it.
     */
    public void fromJson( JSONObject result ) throws JSONException {
        JSONArray set = result.getJSONArray( "items" );
        for( int i = 0; i < set.length(); i++ ) {
            ContactItem item = new ContactItem();

            item.fromJson( set.getJSONObject( i ) );

            items.add( item );
        }
    }
}
