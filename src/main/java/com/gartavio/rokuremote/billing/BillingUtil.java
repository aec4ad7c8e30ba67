/*
 * Reads the persisted premium flag stored under the key isPremium, using preferences obtained from
 * the application context.
 */
package com.gartavio.rokuremote.billing;

import com.gartavio.rokuremote.MainApplication;
import com.gartavio.rokuremote.Utils.AppPreferences;

public class BillingUtil {
    public static boolean isPremiumEnabled() {
        return AppPreferences.getInstance(MainApplication.getAppContext()).getBoolean("isPremium");
    }
}
