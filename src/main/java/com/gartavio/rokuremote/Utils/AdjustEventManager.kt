/*
 * Wraps the Adjust SDK: it holds fixed event tokens, keeps two counters in AppPreferences, and
 * sends plain or revenue events to Adjust with a debug log line. The counters only read and write
 * preferences; any comparison against the tokens' groups happens in callers.
 */
package com.gartavio.rokuremote.Utils

import android.content.Context
import android.util.Log
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent

object AdjustEventManager {
    const val PARAMETER_SUCCESSFUL_CONNECTION_1 = "ur84ef"
    const val PARAMETER_SUCCESSFUL_CONNECTION_3 = "ybc79m"
    const val PARAMETER_SUCCESSFUL_CONNECTION_5 = "9znmja"

    const val PARAMETER_INT_IMPRESSION_3 = "n7z1np"
    const val PARAMETER_INT_IMPRESSION_5 = "le2wem"
    const val PARAMETER_INT_IMPRESSION_10 = "7n0fsw"

    const val PARAMETER_SUBSCRIPTION_WEEKLY = "syrdfl"
    const val PARAMETER_SUBSCRIPTION_YEARLY = "lioy0n"

    /**
     * Returns 1, not 0, when nothing has been saved yet.
     */
    fun connectDeviceCount(context: Context): Int {
        return AppPreferences.getInstance(context).getInt("connectDeviceCount", 1)
    }

    fun setConnectDeviceCount(context: Context, count: Int) {
        AppPreferences.getInstance(context).saveData("connectDeviceCount", count)
    }

    /**
     * Defaults to 1 when unset, like the connection counter.
     */
    fun interstitialsCount(context: Context): Int {
        return AppPreferences.getInstance(context).getInt("interstitialsCount", 1)
    }

    fun setInterstitialsCount(context: Context, count: Int) {
        AppPreferences.getInstance(context).saveData("interstitialsCount", count)
    }

    fun trackingEvent(eventToken: String) {
        Adjust.trackEvent(AdjustEvent(eventToken))
        Log.d("AdjustEvent", "eventToken: $eventToken")
    }

    /**
     * Attaches the revenue amount, its currency and the order id to the event before sending it.
     */
    fun trackingRevenueEvent(eventToken: String, revenue: Double, currency: String, orderId: String) {
        val event = AdjustEvent(eventToken).apply {
            setRevenue(revenue, currency)
            setOrderId(orderId)
        }
        Adjust.trackEvent(event)
        Log.d("AdjustEvent", "eventToken: $eventToken revenue: $revenue currency: $currency orderId: $orderId")
    }
}
