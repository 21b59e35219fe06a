/*
 * Request for the contact list: the parent's JSON plus the watch model and the reply-mode flag.
 * Both are set through setters before toJson runs.
 */
package com.galsatix.wear.smssender.protocol;

import com.galsatix.wear.messenger.model.TransferInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "get_contacts": the phone's TransferInfo with the watch model and the reply-mode flag.
 */
public class GetContactsCommand extends TransferInfo {

    private String model;
    private boolean replyMode;

    public void setModel(String model) {
        this.model = model;
    }

    public void setReplyMode(boolean replyMode) {
        this.replyMode = replyMode;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject ob = super.toJson();
        // The reply flag travels under the key "replay", and the reading side must use that
        // spelling.
        ob.put("replay", replyMode);
        ob.put("model", model);
        return ob;
    }
}
