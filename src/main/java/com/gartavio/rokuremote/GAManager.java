/*
 * Sends fixed analytics events through Firebase Analytics from one shared instance that
 * getInstance returns. Each send method builds a one-entry Bundle whose key and value are the same
 * parameter constant, logs it under one of three event names (successful connection, subscription,
 * interstitial impression) and repeats the parameter in the debug log. Callers choose which
 * variant to send; nothing here counts connections or impressions.
 */
package com.gartavio.rokuremote;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class GAManager {

    /**
     * Log tag for the debug line that each send method writes after logging its event.
     */
    private static final String TAG = "FirebaseAnalytics";

    // Event name
    private static final String EVENT_SUCCESSFUL_CONNECTION = "SUCCESSFUL_CONNECTION";
    private static final String EVENT_SUBSCRIPTION = "SUBSCRIPTION";
    private static final String EVENT_INTERSTITIAL_IMPRESSION = "INTERSTITIAL_IMPRESSION";

    // Event successful connection
    private static final String PARAMETER_SUCCESSFUL_CONNECTION_1 = "successful_connection_1";
    private static final String PARAMETER_SUCCESSFUL_CONNECTION_3 = "successful_connection_3";
    private static final String PARAMETER_SUCCESSFUL_CONNECTION_5 = "successful_connection_5";

    // Event int impression
    private static final String PARAMETER_INT_IMPRESSION_3 = "int_impression_3";
    private static final String PARAMETER_INT_IMPRESSION_5 = "int_impression_5";
    private static final String PARAMETER_INT_IMPRESSION_10 = "int_impression_10";

    // Event subscription
    private static final String PARAMETER_SUBSCRIPTION_YEARLY = "subscription_yearly";
    private static final String PARAMETER_SUBSCRIPTION_WEEKLY = "subscription_weekly";


    /**
     * Created lazily by the first getInstance call and reused for every later call.
     */
    private static GAManager instance;
    /**
     * Set once in the private constructor, so every send method logs through the same
     * FirebaseAnalytics object.
     */
    private FirebaseAnalytics analytics;

    private GAManager(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Only the context from the first call reaches FirebaseAnalytics.getInstance. Later calls
     * return the existing object and ignore their argument.
     */
    public static GAManager getInstance(Context context) {
        if (instance == null) {
            instance = new GAManager(context);
        }
        return instance;
    }

    /**
     * The numeric suffix only selects the parameter constant. For example,
     * sendEventConnectSuccessful3 logs SUCCESSFUL_CONNECTION with the pair successful_connection_3
     * → successful_connection_3.
     */
    public void sendEventConnectSuccessful1() {

         Bundle bundle = new Bundle();
         bundle.putString(PARAMETER_SUCCESSFUL_CONNECTION_1, PARAMETER_SUCCESSFUL_CONNECTION_1);
         analytics.logEvent(EVENT_SUCCESSFUL_CONNECTION, bundle);
         Log.d(TAG, "sendEvent: " + PARAMETER_SUCCESSFUL_CONNECTION_1);
    }
    public void sendEventConnectSuccessful3() {

        Bundle bundle = new Bundle();
        bundle.putString(PARAMETER_SUCCESSFUL_CONNECTION_3, PARAMETER_SUCCESSFUL_CONNECTION_3);
        analytics.logEvent(EVENT_SUCCESSFUL_CONNECTION, bundle);
        Log.d(TAG, "sendEvent: " + PARAMETER_SUCCESSFUL_CONNECTION_3);
    }
    public void sendEventConnectSuccessful5() {

        Bundle bundle = new Bundle();
        bundle.putString(PARAMETER_SUCCESSFUL_CONNECTION_5, PARAMETER_SUCCESSFUL_CONNECTION_5);
        analytics.logEvent(EVENT_SUCCESSFUL_CONNECTION, bundle);
        Log.d(TAG, "sendEvent: " + PARAMETER_SUCCESSFUL_CONNECTION_5);
    }
    /**
     * The weekly and yearly methods share the SUBSCRIPTION event name, so only the bundle key
     * tells the two plans apart in the analytics data.
     */
    public void sendEventSubscriptionWeekly() {

        Bundle bundle = new Bundle();
        bundle.putString(PARAMETER_SUBSCRIPTION_WEEKLY, PARAMETER_SUBSCRIPTION_WEEKLY);
        analytics.logEvent(EVENT_SUBSCRIPTION, bundle);
        Log.d(TAG, "sendEvent: " + PARAMETER_SUBSCRIPTION_WEEKLY);
    }
    public void sendEventSubscriptionYearly() {

        Bundle bundle = new Bundle();
        bundle.putString(PARAMETER_SUBSCRIPTION_YEARLY, PARAMETER_SUBSCRIPTION_YEARLY);
        analytics.logEvent(EVENT_SUBSCRIPTION, bundle);
        Log.d(TAG, "sendEvent: " + PARAMETER_SUBSCRIPTION_YEARLY);
    }
    /**
     * The three impression variants share INTERSTITIAL_IMPRESSION and differ only by key,
     * int_impression_3, _5 or _10.
     */
    public void sendEventInterstitialImpression3() {

        Bundle bundle = new Bundle();
        bundle.putString(PARAMETER_INT_IMPRESSION_3, PARAMETER_INT_IMPRESSION_3);
        analytics.logEvent(EVENT_INTERSTITIAL_IMPRESSION, bundle);
        Log.d(TAG, "sendEvent: " + PARAMETER_INT_IMPRESSION_3);
    }
    public void sendEventInterstitialImpression5() {

        Bundle bundle = new Bundle();
        bundle.putString(PARAMETER_INT_IMPRESSION_5, PARAMETER_INT_IMPRESSION_5);
        analytics.logEvent(EVENT_INTERSTITIAL_IMPRESSION, bundle);
        Log.d(TAG, "sendEvent: " + PARAMETER_INT_IMPRESSION_5);
    }
    public void sendEventInterstitialImpression10() {

        Bundle bundle = new Bundle();
        bundle.putString(PARAMETER_INT_IMPRESSION_10, PARAMETER_INT_IMPRESSION_10);
        analytics.logEvent(EVENT_INTERSTITIAL_IMPRESSION, bundle);
        Log.d(TAG, "sendEvent: " + PARAMETER_INT_IMPRESSION_10);
    }

}
