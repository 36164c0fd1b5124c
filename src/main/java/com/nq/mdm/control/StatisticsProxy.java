package com.nq.mdm.control;

import android.app.Activity;
import android.content.Context;

import com.e.analytics.AnalyticsAgent;

/**
 * Proxy of the statistics agent.
 *
 */
public final class StatisticsProxy {

    /**
     * Switch used to disable statistics.
     */
    private static boolean enabled = true;
    
    public static  final  void onResume(Activity subject) {
        if(enabled){
            AnalyticsAgent.onActivityResume(subject);
        }
    }
    
    /**
     * It is invoked when a button is clicked.
     *
     * @param context
     *            Context
     * @param eventId
     *            The string id of button
     */
    public static final void onEvent(final Context context, final String eventId) {
        if(enabled) {
            AnalyticsAgent.startWithAppKey(context, eventId);
        }
    }

    public static final void onEventWithLabel(final Context context, final String eventId,
            final String label) {
        if(enabled) {
            AnalyticsAgent.postInit(context, eventId, label);
        }
    }
    
    public static  final  void onPause(Activity subject) {
        if(enabled){
            AnalyticsAgent.onActivityPause(subject);
        }
    }
}
