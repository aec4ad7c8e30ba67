/*
 * Implements EventsInterface by mapping each method to one StringConstants.EVENTS name and sending
 * it through logEvent, which writes both to Firebase Analytics and to the debug log. Onboarding
 * views and onboarding actions carry a single string parameter. Ad clicks and ad views share
 * logAdEvent, so both carry network_id and ad_id.
 */
package com.milavia.sdkproject.events

import android.os.Bundle
import android.util.Log
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * EventDispatcher's handler: logs each event to Firebase Analytics under its StringConstants.EVENTS
 * name, on the default FirebaseApp's context (started by Firebase's init provider).
 */
class FirebaseHelper : EventsInterface {

    /**
     * Created lazily on the first event, so the default FirebaseApp only has to be initialized by
     * then. FirebaseApp.getInstance throws IllegalStateException if it is not.
     */
    private val analytics by lazy { FirebaseAnalytics.getInstance(FirebaseApp.getInstance().applicationContext) }

    private fun logEvent(name: String, params: Bundle? = null) {
        analytics.logEvent(name, params)
        // The bundle is printed only when one was passed, keeping parameterless events on a short
        // line.
        Log.d(TAG, if (params == null) "logEvent: $name" else "logEvent: $name $params")
    }

    private fun logAdEvent(name: String, networkId: String, adId: String) {
        // A fresh Bundle is built for each call with exactly these two string keys.
        logEvent(name, Bundle().apply {
            putString(PARAM_NETWORK_ID, networkId)
            putString(PARAM_AD_ID, adId)
        })
    }

    override fun sendFirstEvent() = logEvent(StringConstants.EVENTS.first_open)

    override fun sendOpenAppEvent() = logEvent(StringConstants.EVENTS.open_app)

    override fun sendForegroundEvent() = logEvent(StringConstants.EVENTS.app_foreground)

    override fun sendBackgroundEvent() = logEvent(StringConstants.EVENTS.app_background)

    override fun sendCloseEvent() = logEvent(StringConstants.EVENTS.close_app)

    override fun sendSplashViewEvent() = logEvent(StringConstants.EVENTS.splash_view)

    override fun sendOnBoardingEvent(view: String) =
        logEvent(StringConstants.EVENTS.onboarding, Bundle().apply { putString(PARAM_VIEW, view) })

    override fun sendPaymentCardEvent() = logEvent(StringConstants.EVENTS.payment_card)

    override fun sendOnHomeEvent() = logEvent(StringConstants.EVENTS.home)

    override fun sendContactEvent() = logEvent(StringConstants.EVENTS.contact)

    override fun sendCTAOnBoardingEvent(action: String) =
        logEvent(StringConstants.EVENTS.CTA_onboarding, Bundle().apply { putString(PARAM_ACTION, action) })

    override fun sendCTASubscribeEvent() = logEvent(StringConstants.EVENTS.CTA_subscribe)

    override fun sendCTACancelEvent() = logEvent(StringConstants.EVENTS.cancel)

    override fun sendCTAClick(networkId: String, adId: String) =
        logAdEvent(StringConstants.EVENTS.ad_click, networkId, adId)

    override fun sendAdView(networkId: String, adId: String) =
        logAdEvent(StringConstants.EVENTS.ad_view, networkId, adId)

    companion object {
        private const val TAG = "FirebaseHelper"
        private const val PARAM_VIEW = "view"
        private const val PARAM_ACTION = "action"
        private const val PARAM_NETWORK_ID = "network_id"
        private const val PARAM_AD_ID = "ad_id"
    }
}
