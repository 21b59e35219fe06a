/*
 * Collects the phone's incoming messages into one list that it passes to the SmsList parent.
 */
package com.galsatix.wear.smssender.data;

import com.galsatix.wear.messenger.model.SmsList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's SmsList ("notification_sms"), its items read as SmsMessage.
 */
public class SmsBatch extends SmsList {

    private final List messages;

    public SmsBatch() {
        this(new ArrayList());
    }

    /**
     * The list handed to super is also kept here, and fromJson adds to it.
     */
    private SmsBatch(List messages) {
        super(messages);
        this.messages = messages;
    }

    @Override
    public void fromJson(JSONObject result) throws JSONException {
        JSONArray set = result.getJSONArray("items");
        // Items are appended rather than replaced, so parsing twice keeps both sets. A failing
        // item leaves the items before it already added.
        for (int i = 0; i < set.length(); i++) {
            SmsMessage item = new SmsMessage();
            item.fromJson(set.getJSONObject(i));
            messages.add(item);
        }
    }

    public List getMessages() {
        return messages;
    }
}
