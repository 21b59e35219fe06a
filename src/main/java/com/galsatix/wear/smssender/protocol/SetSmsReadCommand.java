/*
 * Covers both directions of the read-ids message: toJson writes the list under "ids", and fromJson
 * reads it back as strings.
 */
package com.galsatix.wear.smssender.protocol;

import com.galsatix.wear.messenger.model.JsonConvertible;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * "set_sms_read": the ids of the messages the user opened from a notification.
 */
public class SetSmsReadCommand implements JsonConvertible {

    private List messageIds = new ArrayList();

    public void setMessageIds(List messageIds) {
        // The given list is stored as it is, so changes made to it later show up in the next
        // toJson.
        this.messageIds = messageIds;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();
        // The array is built at toJson time from whatever the list holds then.
        result.put("ids", new JSONArray(messageIds));
        return result;
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        // A missing "ids" key throws. Each id is read back through getString, and the new list
        // replaces the old one.
        JSONArray ids = json.getJSONArray("ids");
        messageIds = new ArrayList();
        for (int i = 0; i < ids.length(); i++)
            messageIds.add(ids.getString(i));
    }
}
