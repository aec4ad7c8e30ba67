package com.gartavio.rokuremote.Utils;

import android.app.Activity;
import android.util.Log;

import com.gartavio.rokuremote.GAManager;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class AdsManager implements InterstitialListener {

    private static final String TAG = "AdsManager";

    private static AdsManager manager = null;

    private Activity currentActivity;

    public static AdsManager getInstance() {
        if (manager == null)
            manager = new AdsManager();
        return manager;
    }

    private AdsManager() {
    }

    public void updateContext(Activity activity) {
        currentActivity = activity;
        IronSource.setInterstitialListener(this);
        if (!IronSource.isInterstitialReady())
            IronSource.loadInterstitial();
    }

    public void showAds() {
        if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
        } else {
            Log.d(TAG, "showAds: no interstitial ready");
            IronSource.loadInterstitial();
        }
    }

    @Override
    public void onInterstitialAdShowSucceeded() {
        int count = AdjustEventManager.INSTANCE.interstitialsCount(currentActivity);
        GAManager analytics = GAManager.getInstance(currentActivity);
        if (count == 3) {
            AdjustEventManager.INSTANCE.trackingEvent(AdjustEventManager.PARAMETER_INT_IMPRESSION_3);
            analytics.sendEventInterstitialImpression3();
        } else if (count == 5) {
            AdjustEventManager.INSTANCE.trackingEvent(AdjustEventManager.PARAMETER_INT_IMPRESSION_5);
            analytics.sendEventInterstitialImpression5();
        } else if (count == 10) {
            AdjustEventManager.INSTANCE.trackingEvent(AdjustEventManager.PARAMETER_INT_IMPRESSION_10);
            analytics.sendEventInterstitialImpression10();
        }
        AdjustEventManager.INSTANCE.setInterstitialsCount(currentActivity, count + 1);
    }

    @Override
    public void onInterstitialAdClosed() {
        IronSource.loadInterstitial();
    }

    @Override
    public void onInterstitialAdReady() {
        Log.d(TAG, "interstitial ready");
    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError error) {
        Log.d(TAG, "interstitial load failed: " + error);
    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError error) {
        Log.d(TAG, "interstitial show failed: " + error);
        IronSource.loadInterstitial();
    }

    @Override
    public void onInterstitialAdOpened() {
        Log.d(TAG, "interstitial opened");
    }

    @Override
    public void onInterstitialAdClicked() {
        Log.d(TAG, "interstitial clicked");
    }
}
