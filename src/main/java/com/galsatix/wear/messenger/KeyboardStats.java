/*
 * Counts keyboard openings by the keyboard type chosen in preferences and by whether they were
 * replies, keeping the counters in static fields mirrored to default SharedPreferences. Once more
 * than a day has passed since the last report it sends a daily rate and percentage events through
 * StatusHelper, then resets. loadStats should run before updateStatistics so counting resumes from
 * saved values; loadStats and saveStats do nothing while no MessengerService instance exists.
 */
package com.galsatix.wear.messenger;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.galsatix.wear.messenger.ui.MainActivity;

public class KeyboardStats {
	private static int statCount;
	private static int keyboardType1Count;
	private static int keyboardType2Count;
	private static int keyboardType3Count;
    private static int keyboardType4Count;
    private static int replayCount;
	/**
	 * Seconds since the epoch of the last report; 0 means no period has started yet.
	 */
	private static long lastStatTime;
   
	public static void loadStats() {
		MessengerService service = MessengerService.getInstance();
		if (service == null) return;
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(service);
		statCount = preferences.getInt("lastStatCount", 0);
		keyboardType1Count = preferences.getInt("lastStatKeyboardType1", 0);
		keyboardType2Count = preferences.getInt("lastStatKeyboardType2", 0);
		keyboardType3Count = preferences.getInt("lastStatKeyboardType3", 0);
		keyboardType4Count = preferences.getInt("lastStatKeyboardType4", 0);
		lastStatTime = preferences.getLong("lastStatTime", 0);
		replayCount = preferences.getInt("lastStatCountReplay", 0);
	}

    public static void updateStatistics(boolean isReplay) {
    	// Counters rise before the service check, so without a service the open is counted in
    	// memory but neither typed nor saved.
    	statCount++;
    	if (isReplay) replayCount++;

		MessengerService service = MessengerService.getInstance();
		if (service == null) return;
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(service);
		String s = preferences.getString("prefKeyboardList", "1"); 
		// Both "1" and "0" count as type 1; any other value adds to the total but to no type.
		if (s.equals("1") || s.equals("0")) keyboardType1Count++;  
		else if (s.equals("2")) keyboardType2Count++;  
		else if (s.equals("3")) keyboardType3Count++;
		else if (s.equals("4")) keyboardType4Count++;
		
		// Converted from milliseconds to whole seconds through a float division.
		long newTime = (long) (System.currentTimeMillis() / 1e+3f);
		// First call ever only starts the period and saves.
		if (lastStatTime == 0) { 
			lastStatTime = newTime;
			saveStats();
			return;
		}
		long tspan = newTime - lastStatTime;
		if (MainActivity.debug) Log.i(MainActivity.TAG, "updateStatistics, time: " + tspan + ", total: " + statCount);
		// report only once more than a day has passed
		if (tspan <= 24L * 60L * 60L) {
			saveStats();
			return;
		}
		
		// Whole days elapsed, truncated; for example 3.5 days becomes 3, so 12 opens report a
		// Total of 4.0 per day.
		tspan /= 24L * 60L * 60L;
		float coef = statCount / (float)tspan;
		StatusHelper.logEventParam("OpenKeyboard", "Total", String.valueOf(coef));
		// Percent share rounded down by integer division: 3 type-1 opens out of 7 give 300 / 7 =
		// 42. Zero shares are not reported below.
		coef = (int)(keyboardType1Count * 100.0F) / statCount;
		int c1 = (int)coef;
		coef = (int)(keyboardType2Count * 100.0F) / statCount;
		int c2 = (int)coef;
		coef = (int)(keyboardType3Count * 100.0F) / statCount;
		int c3 = (int)coef;
		coef = (int)(keyboardType4Count * 100.0F) / statCount;
		int c4 = (int)coef;
		if (c1 > 0) StatusHelper.logEventParam("OpenKeyboard", "KeyboardType1", String.valueOf(c1));
		if (c2 > 0) StatusHelper.logEventParam("OpenKeyboard", "KeyboardType2", String.valueOf(c2));
		if (c3 > 0) StatusHelper.logEventParam("OpenKeyboard", "KeyboardType3", String.valueOf(c3));
		if (c4 > 0) StatusHelper.logEventParam("OpenKeyboard", "KeyboardType4", String.valueOf(c4));
		
		// Unlike the type shares, the replay share is logged even when it is zero.
		coef = (int)(replayCount * 100.0F) / statCount;
		StatusHelper.logEventParam("OpenKeyboard", "Replay", String.valueOf((int)coef));

		// A new period starts from now and is saved so it survives restarts.
		statCount = 0;
		keyboardType1Count = 0;
		keyboardType2Count = 0;
		keyboardType3Count = 0;
		keyboardType4Count = 0;
		replayCount = 0;
		lastStatTime = newTime;
		saveStats();
    }
    
	private static void saveStats() {
        MessengerService service = MessengerService.getInstance();
        if (service == null) return;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(service);

		SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("lastStatCount", statCount);
		editor.putInt("lastStatKeyboardType1", keyboardType1Count);
        editor.putInt("lastStatKeyboardType2", keyboardType2Count);
        editor.putInt("lastStatKeyboardType3", keyboardType3Count);
        editor.putInt("lastStatKeyboardType4", keyboardType4Count);
        editor.putLong("lastStatTime", lastStatTime);
        editor.putInt("lastStatCountReplay", replayCount);
		// commit writes synchronously on the calling thread.
		editor.commit();
	}

}
