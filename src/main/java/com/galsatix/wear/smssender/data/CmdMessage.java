/*
 * Reads the phone's answer to a command on top of the ResultMessage fields, adding its text and an
 * ok flag.
 */
package com.galsatix.wear.smssender.data;

import com.galsatix.wear.messenger.model.ResultMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The phone's answer on "cmd_message": its ResultMessage, with an error being a result that is not
 * ok.
 */
public class CmdMessage extends ResultMessage {

    private String text;
    private boolean ok;

    @Override
    public void fromJson(JSONObject result) throws JSONException {
        super.fromJson(result);
        // Both keys are required. getString and getBoolean throw JSONException when either key is
        // missing, so the whole fromJson fails.
        text = result.getString("message");
        ok = result.getBoolean("ok");
    }

    public boolean isError() {
        return !ok;
    }

    public String getText() {
        return text;
    }
}
