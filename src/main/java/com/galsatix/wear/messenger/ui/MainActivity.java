/*
 * Main screen that shows a day-count status and opens the settings screen. onCreate stores the
 * activity in a static weak reference that getInstance reads, so other code can reach the live
 * activity without keeping it alive. Once the service reports it is initialized, onStart reads a
 * day count from StatusHelper. updateState turns that count into the top text and the buy-button
 * state. Activity results go to BillingHelper.
 */
package com.galsatix.wear.messenger.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galsatix.wear.messenger.BillingHelper;
import com.galsatix.wear.messenger.MessengerService;
import com.galsatix.wear.messenger.R;
import com.galsatix.wear.messenger.StatusHelper;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class MainActivity extends Activity {
    public static boolean debug = false;
    public static String TAG = "main";
    /**
     * Weak, so a finished activity can still be collected; nothing here clears it, so it may point
     * at a collected instance.
     */
    private static WeakReference instance = null;
    static {
        if (debug) Log.i(TAG, "System.loadLibrary(\"main\")");
    }

    /**
     * Returns null before the first onCreate, or once the referenced activity has been collected;
     * the second case is logged as an error.
     */
    public static MainActivity getInstance() {
        if (instance == null) {
            if (debug) Log.e(TAG, "instance is null");
            return null;
        }
        MainActivity activity = (MainActivity)instance.get();
        if (activity == null)
            Log.e(TAG, "activity is null");
        return activity;
    }

    /**
     * There are three cases. A value of zero or more shows the VersionInfo text followed by the
     * number, so 5 gives that text plus "5". Exactly -1 hides both the text and the buy button.
     * Any other negative value shows the TrialVersionEnd text. The buy button gets its click
     * listener in every case except -1.
     */
    public void updateState(int balance) {
        if (debug) Log.i(TAG, "updateState: " + balance);
        boolean updateButton = false;
        TextView topText = (TextView)this.findViewById(R.id.top_text);
        if (balance >= 0) {
            topText.setText(this.getString(R.string.VersionInfo) + balance);
            updateButton = true;
        } else if (balance == -1) {
            topText.setVisibility(View.GONE);
            ((Button)this.findViewById(R.id.btnBuy)).setVisibility(View.GONE);
            updateButton = false;
        } else {
            topText.setText(this.getString(R.string.TrialVersionEnd));
            updateButton = true;
        }
        if (updateButton)
            this.setupBuyButton();
    }

    public void setupBuyButton() {
        Button buyButton = (Button)this.findViewById(R.id.btnBuy);
        buyButton.setOnClickListener(new BuyButtonListener(this, this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Billing results are forwarded after the superclass has handled them.
        BillingHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = new WeakReference(this);
        if (debug) Log.i(TAG, "Locale: " + Locale.getDefault().toString().toLowerCase());
        Button buttonOpenSettings = (Button)findViewById(R.id.btnSettings);
        buttonOpenSettings.setOnClickListener(new OpenSettingsListener(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (debug) Log.i(TAG, "onStart");
        // Without the service initialized, the screen keeps its layout defaults and the buy button
        // gets no click listener.
        if (MessengerService.initialized) {
            int balance = StatusHelper.getLastDays();
            updateState(balance);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
