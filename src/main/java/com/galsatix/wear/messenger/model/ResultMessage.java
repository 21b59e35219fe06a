/*
 * A text message with a success flag, serialized under "message" and "ok".
 */
package com.galsatix.wear.messenger.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultMessage implements JsonConvertible {

    private String message;
    private boolean ok;

    public ResultMessage() {
    }

    public ResultMessage( String message, boolean ok ) {
        this.message = message;
        this.ok = ok;
    }

    /**
     * ok is always written, but a null message is dropped by put, and fromJson then throws because
     * it requires both keys.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();

        result.put( "message", message );
        result.put( "ok", ok );

        return result;
    }

    public void fromJson( JSONObject result ) throws JSONException {
        message = result.getString( "message" );
        ok = result.getBoolean( "ok" );
    }

}
