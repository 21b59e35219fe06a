/*
 * Send request whose three values are fixed at construction. toJson adds phone, message and name
 * to the parent's JSON.
 */
package com.galsatix.wear.smssender.protocol;

import com.galsatix.wear.messenger.model.SmsSendInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "cmd_sms": the phone's SmsSendInfo, a message to send to a phone on behalf of the watch.
 */
public class SendSmsCommand extends SmsSendInfo {

    private final String phone;
    private final String message;
    private final String name;

    public SendSmsCommand(String phone, String message, String name) {
        this.phone = phone;
        this.message = message;
        this.name = name;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject result = super.toJson();
        // put is used here, not putOpt. With org.json, put with a null value removes the key
        // rather than writing null.
        result.put("phone", phone);
        result.put("message", message);
        result.put("name", name);
        return result;
    }
}
