/*
 * Contract shared by every payload model: toJson builds the JSON that is sent, and fromJson fills
 * an existing instance.
 */
package com.galsatix.wear.messenger.model;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonConvertible {
    JSONObject toJson() throws JSONException;
    void fromJson( JSONObject json ) throws JSONException;
}
