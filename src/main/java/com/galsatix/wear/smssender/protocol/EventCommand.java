/*
 * Builds the JSON for an event on top of the parent's toJson, adding the id under ev1 and two
 * values under ev2 and ev3.
 */
package com.galsatix.wear.smssender.protocol;

import com.galsatix.wear.messenger.model.EventInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "cmd_event": the phone's EventInfo, an analytics event with its parameter and value.
 */
public class EventCommand extends EventInfo {

    private final String eventId;
    private final String value1;
    private final String value2;

    public EventCommand(String eventId, String value1, String value2) {
        this.eventId = eventId;
        this.value1 = value1;
        this.value2 = value2;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject result = super.toJson();
        result.put("ev1", eventId);
        // putOpt leaves ev2 or ev3 out whenever its value is null, so the phone may receive the
        // event with only ev1.
        result.putOpt("ev2", value1);
        result.putOpt("ev3", value2);
        return result;
    }
}
