/*
 * Holds a contact name, its phone numbers and a use counter, and serializes them in one of two
 * JSON shapes depending on how many numbers there are.
 */
package com.galsatix.wear.messenger.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactItem implements JsonConvertible {

    private String name;
    /**
     * A raw list holding String numbers; getPhone casts the first element to String.
     */
    private List phones;
    private int useCount;

    public ContactItem() {
        phones = new ArrayList();
    }

    public ContactItem( String name, String phone ) {
        this.phones = new ArrayList();
        this.name = name;
        this.phones.add( phone );
    }

    public void addUseCount( int value ) {
        useCount += value;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    public int getUseCount() {
        return useCount;
    }

    public void incrementUseCount() {
        addUseCount( 1 );
    }

    /**
     * A single number is written as a plain "phone" field. Any other count, zero included, becomes
     * a "phones" array, e.g. two numbers give {"phones":[{"phone":"1"},{"phone":"2"}]}. A useCount
     * of zero is left out.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();
        if( phones.size() == 1 )
            result.put( "phone", phones.get( 0 ) );
        else {
            List pss = new ArrayList();
            for( Object phone : phones ) {
                JSONObject ob = new JSONObject();
                ob.put( "phone", phone );
                pss.add( ob );
            }
            result.put( "phones", new JSONArray( pss ) );
        }
        result.put("name", name );
        if( useCount != 0 ) {
            result.put("useCount", useCount );
        }
        return result;
    }

    /**
     * Parsed numbers are appended to the existing ones rather than replacing them, and "phone"
     * wins if both keys are present. useCount keeps its current value when the key is absent.
     */
    public void fromJson( JSONObject result ) throws JSONException {
        if( result.has( "phone" ) ) {
            phones.add( result.getString( "phone" ) );
        } else {
            JSONArray pss = result.getJSONArray( "phones" );
            for( int i = 0; i < pss.length(); i++ ) {
                phones.add( ((JSONObject)pss.get( i )).getString( "phone" ) );
            }
        }
        name = result.getString( "name" );
        if( result.has( "useCount" ) )
            useCount = result.getInt( "useCount" );
    }

    /**
     * Returns the text "null", not a null reference, when no number is held.
     */
    public String getPhone() {
        return phones != null && phones.size() > 0 ? (String)phones.get( 0 ) : "null";
    }

    public String toString() {
        return "ContactItem{name='" + name + "', phones=" + this.phones + ", useCount=" + this.useCount + "}";
    }
}
