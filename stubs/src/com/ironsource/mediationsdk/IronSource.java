package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

/**
 * Stand-in for the ironSource mediation SDK (not served): the interstitial members the app calls.
 * No ad network is reachable here: a load reports no fill unless the system property
 * "ironsource.fill" is "true", when one interstitial becomes ready. Showing a ready interstitial
 * opens it, reports the impression and closes it; showing without one reports a show failure.
 */
public class IronSource {

    private static final String TAG = "IronSource";
    private static final int ERROR_NO_ADS_TO_SHOW = 509;
    private static final int ERROR_SHOW_NOT_READY = 520;

    private static InterstitialListener interstitialListener;
    private static boolean interstitialReady;
    private static Activity resumedActivity;

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        new Handler(Looper.getMainLooper()).post(() -> {
            interstitialReady = Boolean.getBoolean("ironsource.fill");
            if (interstitialListener == null)
                return;
            if (interstitialReady)
                interstitialListener.onInterstitialAdReady();
            else
                interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(ERROR_NO_ADS_TO_SHOW, "No ads to show"));
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        if (interstitialListener == null)
            return;
        if (!interstitialReady) {
            interstitialListener.onInterstitialAdShowFailed(new IronSourceError(ERROR_SHOW_NOT_READY, "Interstitial not ready"));
            return;
        }
        interstitialReady = false;
        interstitialListener.onInterstitialAdOpened();
        interstitialListener.onInterstitialAdShowSucceeded();
        Log.d(TAG, "interstitial shown over " + resumedActivity);
        interstitialListener.onInterstitialAdClosed();
    }

    public static void onResume(Activity activity) {
        resumedActivity = activity;
    }

    public static void onPause(Activity activity) {
        if (resumedActivity == activity)
            resumedActivity = null;
    }
}
