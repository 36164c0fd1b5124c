/*
 * Mutable record carried in handler messages: custom-event fields for code 3, and timestamp, trace
 * and summary for crash code 4.
 */
package com.e.analytics;

import java.util.Map;

final class EventData {
    String activityName;
    String previousActivity;
    long timestamp;
    String stackTrace;
    Map extra = null;
    String crashSummary;
    long startTime;

    public EventData() {
        // Creation time, saved as the event start for code 3.
        this.startTime = System.currentTimeMillis();
    }
}
