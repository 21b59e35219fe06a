// Stand-in for Google Play services: a batch of data events.
package com.google.android.gms.wearable;

/**
 * This holds no events, unlike the real buffer.
 */
public class DataEventBuffer {
}
