/*
 * Lazily created singleton that reports premium status by reading the "isPremium" boolean from
 * AppPreferences. That is the flag PremActivity's purchase callback sets. init takes a context but
 * does nothing.
 */
package com.gartavio.rokuremote.Utils;

import android.app.Activity;
import android.content.Context;

import com.gartavio.rokuremote.MainApplication;

public class BillingManager {

    public static final String PURCHASE_SUBSCRIPTION_SKU = "monthly_subscription3";

    private static BillingManager manager = null;

    private Activity currentActivity;

    public static BillingManager getInstance() {
        if (manager == null)
            manager = new BillingManager();
        return manager;
    }

    private BillingManager() {
    }

    public void init(Context context) {
    }

    public boolean isPremiumEnabled() {
        return AppPreferences.getInstance(MainApplication.getAppContext()).getBoolean("isPremium");
    }
}
