/*
 * Stand-in for the Adjust event tracker (not rebuilt here): one event to track.
 */
package com.adjust.sdk;

public class AdjustEvent {
    final String mEventToken;

    public AdjustEvent(String eventToken) {
        mEventToken = eventToken;
    }
}
