/*
 * A send request made of phone, message and name; it has no setters, so its fields come only from
 * fromJson.
 */
package com.galsatix.wear.messenger.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsSendInfo implements JsonConvertible {

    private String phone;
    private String message;
    private String name;

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();

        result.put( "phone", phone );
        result.put( "message", message );
        result.put( "name", name );

        return result;
    }

    @Override
    public void fromJson( JSONObject result ) throws JSONException {
        phone = result.getString( "phone" );
        message = result.getString( "message" );
        name = result.getString( "name" );
    }

    public String getPhone() {
        return phone;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

}
