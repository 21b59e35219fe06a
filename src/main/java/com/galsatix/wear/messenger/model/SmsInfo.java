/*
 * One text message with phone, name, body, id and a millisecond timestamp string, serialized
 * together with an HH:mm time so the receiver need not format it.
 */
package com.galsatix.wear.messenger.model;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsInfo implements JsonConvertible {

    /**
     * Zero means not yet parsed; getTimeMillis parses timestamp on demand, and a timestamp of "0"
     * is parsed again on each call.
     */
    private long timeMillis;
    private Date date;
    public String phone;
    public String name;
    public String message;
    public String id;
    public String timestamp;
    private String formattedDate;
    /**
     * Shared by all instances and uses the default time zone, so under UTC the timestamp "3600000"
     * gives "01:00".
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("HH:mm");

    public SmsInfo() {
    }

    public SmsInfo( String phone, String name, String message, String id, String timestamp ) {
        this.phone = phone;
        this.name = name;
        this.message = message;
        this.id = id;
        this.timestamp = timestamp;
    }

    /**
     * Unless formattedDate is already set, getFormattedDate parses timestamp, so a null or
     * non-numeric timestamp throws NumberFormatException here rather than JSONException.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();

        result.put( "smd_phone", phone );
        // A null name is sent as empty text so that fromJson, which requires sms_name, can read it
        // back.
        result.put( "sms_name", name != null ? name : "" );
        result.put( "sms_message", message );
        result.put( "sms_id", id );
        result.put( "sms_date", timestamp );
        result.put( "sms_date_format", getFormattedDate() );

        return result;
    }

    public void fromJson( JSONObject result ) throws JSONException {
        phone = result.getString( "smd_phone" );
        name = result.getString( "sms_name" );
        message = result.getString( "sms_message" );
        id = result.getString( "sms_id" );
        timestamp = result.getString( "sms_date" );
        // Keeping the sender's formatted text means getFormattedDate returns it without parsing
        // timestamp.
        formattedDate = result.getString( "sms_date_format" );
    }

    public Date getDate() {
        if( date == null ) {
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis( getTimeMillis() );
            date = instance.getTime();
        }
        return date;
    }

    public String getFormattedDate() {
        if( formattedDate == null ) {
            formattedDate = dateFormat.format( getDate() );
        }
        return formattedDate;
    }

    public long getTimeMillis() {
        if( timeMillis == 0 ) {
            timeMillis = Long.parseLong(timestamp);
        }
        return timeMillis;
    }

    public String toString() {
        return "SmsInfo{phone='" + this.phone + "', name='" + this.name + "', message='" + this.message + "', id='" + this.id + "', date='" + this.timestamp + "', date='" + getFormattedDate() + "'}";
    }
}
