/*
 * Keeps the signed-in account in default SharedPreferences as AES-encrypted, Base64 JSON under
 * "login", with a per-process cache, plus a generated resource string under "resource". loadInfo
 * and saveInfo first replace the static key with MessengerService.getKey16, and encrypt and
 * decrypt read that field, so they rely on one of those having run. Failures never reach callers:
 * they are logged in debug builds, reported as an analytics event, and yield null or leave storage
 * unchanged.
 */
package com.galsatix.wear.messenger;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.galsatix.wear.messenger.ui.MainActivity;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONObject;

public class StoreHelper {

    /**
     * Cipher.init throws for a key whose byte count AES does not accept (16, 24 or 32), and the
     * catch then turns that into a null result.
     */
    public static String key = "AM6";

    /**
     * Returns the Base64 text of the ciphertext of the UTF-8 bytes, or null on any exception,
     * including a null value.
     */
    public static String encrypt( String value ) {
        String str = null;
        try {
            byte[] keyBytes = key.getBytes();
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init( Cipher.ENCRYPT_MODE, secretKeySpec);
            byte[] buff = value.getBytes( "UTF-8" );
            buff = cipher.doFinal( buff );
            str = Base64.encodeToString(buff, Base64.DEFAULT);
        }catch ( Exception e ) {
            if(MainActivity.debug )
                Log.e( MainActivity.TAG, "encrypt error", e);
        }
        return str;
    }

    /**
     * A failure returns null and reports a loadInfo2 event, so a failed load also produces
     * loadInfo's own event.
     */
    public static String decrypt( String value ) {
        String str = null;
        try {
            byte[] keyBytes = key.getBytes();
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            byte[] buff = Base64.decode( value, Base64.DEFAULT );
            buff = cipher.doFinal( buff );
            str = new String( buff, "UTF-8");
        }catch ( Exception e ) {
            if(MainActivity.debug )
                Log.e( MainActivity.TAG, "decrypt error", e);
            StatusHelper.logEventParam("loadInfo2", "failed", e.getMessage() );
        }

        return str;
    }

    /**
     * A cached account is returned without touching the key or preferences. Otherwise the stored
     * JSON is decrypted and parsed, and the result is cached only on success. A missing "name"
     * becomes the text "null", and a missing entry, wrong key or malformed JSON yields null.
     */
    public static Account loadInfo( Context context ) {
        Account info = null;
        if( cachedInfo != null )
            return cachedInfo;
        key = MessengerService.getKey16( context );

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences( context );
        String value = sharedPreferences.getString( "login", null );
        if( value != null ) {
            try {
                String value2 = decrypt( value );
                if(MainActivity.debug )
                    Log.i( MainActivity.TAG, "encrypted length=" + ( value2 != null ? value2.length() : 0 ) );
                // A null from decrypt makes this constructor throw, so the failure goes to the
                // catch instead of building an account.
                JSONObject object = new JSONObject( value2 );
                info = new Account( object.getString( "login" ), object.getString( "pwd" ),
                        object.has("name") ? object.getString( "name" ) : "null" );
                cachedInfo = info;
            }catch ( Exception e ) {
                if(MainActivity.debug )
                    Log.e( MainActivity.TAG, "StoreHelper.loadInfo error", e);
                StatusHelper.logEventParam("loadInfo", "failed", e.getMessage());
            }
        }
        return info;
    }

    /**
     * A null account removes the stored entry and clears the cache, so the next loadInfo rereads
     * preferences.
     */
    public static void saveInfo( Context context, Account info ) {
        try {
            key = MessengerService.getKey16( context );
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences( context );
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if( info == null ) {
                editor.remove( "login" );
            }else {
                JSONObject object = new JSONObject();
                object.put( "login", info.getLogin() );
                object.put( "pwd", info.getPassword() );
                object.put( "name", info.getName() );
                String converted = encrypt( object.toString() );
                // A failed encryption keeps the stored and cached account as they were.
                if( converted == null )
                    throw new IllegalStateException( "encrypt failed" );
                editor.putString( "login", converted );
            }
            editor.commit();
            cachedInfo = info;
        }catch ( Exception e ) {
            if(MainActivity.debug )
                Log.e( MainActivity.TAG, "StoreHelper.addInfo error", e);
            StatusHelper.logEventParam("saveInfo", "failed", e.getMessage());
        }
    }
    /**
     * Shared by every caller in the process; it is set only by a successful load or save.
     */
    private static Account cachedInfo = null;

    /**
     * On the first call this stores "android" plus eight random characters from
     * StringUtils.randomString, committed so that later calls return the same value.
     */
    public static String getOrCreateResource( Context context ) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences( context );
        String res = sharedPreferences.getString("resource", null );
        if( res == null ) {
            res = "android" + StringUtils.randomString(8);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString( "resource", res );
            editor.commit();
        }
        return res;
    }
}
