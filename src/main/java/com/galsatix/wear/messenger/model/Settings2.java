/*
 * Eight preference values serialized as one flat JSON object, with keys named after the fields.
 */
package com.galsatix.wear.messenger.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Settings2 implements JsonConvertible {

    /**
     * Boolean rather than boolean, so the value is null until setDimmed or fromJson assigns it;
     * setDimmed takes a primitive and cannot reset it to null.
     */
    private Boolean dimmed;
    private String keyboardType;
    private Boolean highlight;
    private String locale;
    private String prefStyle;
    private String prefLongPressAction;
    private String prefRightSwipeAction;
    private String formFactor;

    public void setDimmed( boolean dimmed ) {
        this.dimmed = dimmed;
    }

    public void setKeyboardType( String type ) {
        this.keyboardType = type;
    }

    public String getKeyboardType() {
        return keyboardType;
    }

    public void setHighlight( Boolean highlight ) {
        this.highlight = highlight;
    }

    public void setLocale( String locale ) {
        this.locale = locale;
    }

    public void setPrefStyle( String prefStyle ) {
        this.prefStyle = prefStyle;
    }

    public void setPrefLongPressAction( String prefLongPressAction ) {
        this.prefLongPressAction = prefLongPressAction;
    }

    public void setPrefRightSwipeAction( String prefRightSwipeAction ) {
        this.prefRightSwipeAction = prefRightSwipeAction;
    }

    public void setFormFactor( String formFactor ) {
        this.formFactor = formFactor;
    }

    /**
     * Every field is written, but put drops any key whose value is null, so unset fields are
     * simply left out; formFactor is also guarded explicitly. For example, an instance with only
     * setKeyboardType("x") serializes to {"keyboardType":"x"}.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("dimmed", dimmed );
        result.put("keyboardType", keyboardType );
        result.put("highlight", highlight );
        result.put("locale", locale );
        result.put("prefStyle", prefStyle );
        result.put("prefLongPressAction", prefLongPressAction );
        result.put("prefRightSwipeAction", prefRightSwipeAction );
        if( formFactor != null ) {
            result.put("formFactor", formFactor );
        }
        return result;
    }

    /**
     * Every key except formFactor is required, so reading the output of a partly filled instance
     * throws at the first missing key in the order below. formFactor keeps its previous value when
     * absent.
     */
    public void fromJson( JSONObject result ) throws JSONException {
        dimmed = result.getBoolean( "dimmed" );
        keyboardType = result.getString( "keyboardType" );
        highlight = result.getBoolean( "highlight" );
        locale = result.getString( "locale" );
        prefStyle = result.getString( "prefStyle" );
        prefLongPressAction = result.getString( "prefLongPressAction" );
        prefRightSwipeAction = result.getString( "prefRightSwipeAction" );
        if( result.has("formFactor") )
            formFactor = result.getString( "formFactor" );
    }
}
