/*
 * Four values (length, hash, a replay flag and model) carried as JSON; they are filled only by
 * fromJson, since there are no setters.
 */
package com.galsatix.wear.messenger.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferInfo implements JsonConvertible {

    private int length;
    private int hash;
    private boolean replay;
    private String model;

    /**
     * A fresh instance writes 0, 0 and false, and put drops the null model, so fromJson, which
     * requires model, rejects that output.
     */
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject ob = new JSONObject();
        ob.put( "length", length );
        ob.put( "hash", hash );
        ob.put( "replay", replay );
        ob.put( "model", model );
        return ob;
    }

    @Override
    public void fromJson( JSONObject ob ) throws JSONException {
        length = ob.getInt( "length" );
        hash = ob.getInt( "hash" );
        replay = ob.getBoolean( "replay" );
        model = ob.getString( "model" );
    }

    public boolean getReplay() {
        return replay;
    }

    public String getModel() {
        return model;
    }

}
