/*
 * An event name with an optional parameter and value, carried as JSON under the short keys ev1,
 * ev2 and ev3.
 */
package com.galsatix.wear.messenger.model;

import org.json.JSONException;
import org.json.JSONObject;

public class EventInfo implements JsonConvertible {

    private String eventName;
    private String eventParam;
    private String eventValue;

    /**
     * JSONObject.put with a null value removes the key, so a null event name leaves out ev1, and
     * fromJson, which requires ev1, cannot read the result back.
     */
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject result  = new JSONObject();

        result.put( "ev1", eventName );

        if( eventParam != null )
            result.put( "ev2", eventParam );

        if( eventValue != null )
            result.put( "ev3", eventValue );

        return result;
    }

    @Override
    public void fromJson( JSONObject result ) throws JSONException {
        eventName = result.getString( "ev1" );
        if( result.has( "ev2" ) )
            eventParam = result.getString( "ev2" );
        if( result.has( "ev3" ) )
            eventValue = result.getString( "ev3" );
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventParam() {
        return eventParam;
    }

    public String getEventValue() {
        return eventValue;
    }
}
