/*
 * Moves JsonConvertible models to and from the wearable as GZIP-compressed UTF-8 JSON. Outgoing,
 * sendToWearable finds the running MessengerService, and sendToService serializes, compresses and
 * hands it the bytes. Incoming, parseRequest decompresses a MessageEvent payload and fills a model
 * the caller supplies. Every send and parse failure is swallowed and logged only in debug builds.
 */
package com.galsatix.wear.messenger;

import android.util.Log;

import com.galsatix.wear.messenger.model.JsonConvertible;
import com.galsatix.wear.messenger.ui.MainActivity;
import com.google.android.gms.wearable.MessageEvent;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class WearHelper {

    private static final String TAG = MainActivity.TAG;
    private static final boolean DEBUG = MainActivity.debug;

    /**
     * Null or empty input returns null. Lines are joined without their terminators, so "a\nb"
     * comes back as "ab"; JSONObject.toString output is unaffected because it escapes newlines
     * inside strings.
     */
    public static String decompress( byte[] compressed ) throws IOException {
        if( compressed == null || compressed.length == 0 )
            return null;

        if(DEBUG){
            Log.i(TAG, "Input String length : " + compressed.length );
        }

        GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(compressed));
        String outStr = "";
        try ( BufferedReader bf = new BufferedReader( new InputStreamReader( gis, "UTF-8" ) ) ) {
            String line;
            while ( ( line = bf.readLine()) != null ) {
                outStr += line;
            }
        }
        if(DEBUG) {
            Log.i(TAG, "Output String lenght : " + outStr.length());
        }
        return outStr;
    }

    /**
     * Null or empty input returns null rather than an empty archive.
     */
    public static byte[] compress( String str ) throws IOException {
        if ( str == null || str.length() == 0 ) {
            return null;
        }
        if(DEBUG){
            Log.i(TAG, "String length : " + str.length() );
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes( "UTF-8") );
        // Closing writes the GZIP trailer, so reading the buffer before this would give an
        // incomplete stream.
        gzip.close();
        if(DEBUG) {
            Log.i(TAG, "Output String length : " + out.size());
        }
        return out.toByteArray();
    }

    public static JSONObject readWearableJson( MessageEvent event ) throws IOException, JSONException {
        return new JSONObject( decompress(event.getData()) );
    }

    public static void sendToWearable( String path, JsonConvertible convertible ) {
        MessengerService service = MessengerService.getInstance();
        if( service == null ) {
            if(DEBUG)
                Log.i( TAG, "sendToWearable failed: service=null" );
            return;
        }
        sendToService( service, path, convertible );
    }

    public static void sendToService( final MessengerService service, final String path, final JsonConvertible convertible ) {
        try {
            // This stays null when there is no model, when toJson returns null or when the JSON
            // text is empty, and the service is then sent a null payload.
            byte[] bytes = null;
            if( convertible != null ) {
                JSONObject ob = convertible.toJson();
                if( ob != null )
                    bytes = compress( ob.toString() );
            }
            service.sendToWearable( path, bytes );
        }catch ( Exception e ) {
            if(DEBUG)
                Log.i( TAG, "sendToWearable failed", e );
        }
    }

    /**
     * Returns true only if decompression, parsing and fromJson all succeed. On false the target
     * may already hold part of the data, because fromJson fills it key by key.
     */
    public static boolean parseRequest( MessageEvent wearableEvent, JsonConvertible jsonConvertible ) {
        boolean result = false;
        try {
            JSONObject ob = WearHelper.readWearableJson(wearableEvent);
            jsonConvertible.fromJson(ob);
            result = true;
        } catch (Exception e) {
            if (DEBUG)
                Log.i( TAG, "parseRequest failed", e);
        }
        return result;
    }
}
