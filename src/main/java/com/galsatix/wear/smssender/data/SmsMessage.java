/*
 * After the parent's own parsing, copies the parent's message field into text, so text holds the
 * value message had at that moment.
 */
package com.galsatix.wear.smssender.data;

import com.galsatix.wear.messenger.model.SmsInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One incoming message, read as the phone's SmsInfo writes it.
 */
public class SmsMessage extends SmsInfo {

    public String text;

    @Override
    public void fromJson(JSONObject result) throws JSONException {
        super.fromJson(result);
        text = message;
    }
}
