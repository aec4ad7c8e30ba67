/*
 * Declares the event calls that EventDispatcher implements. All of them return Unit, two take a
 * single string argument, and the ad pair takes a network id and an ad id.
 */
package com.milavia.sdkproject.events

interface EventsInterface {

    fun sendFirstEvent()

    fun sendOpenAppEvent()

    fun sendForegroundEvent()

    fun sendBackgroundEvent()

    fun sendCloseEvent()

    fun sendSplashViewEvent()

    fun sendOnBoardingEvent(view: String)

    fun sendPaymentCardEvent()

    fun sendOnHomeEvent()

    fun sendContactEvent()

    fun sendCTAOnBoardingEvent(action: String)

    fun sendCTASubscribeEvent()

    fun sendCTACancelEvent()

    fun sendCTAClick(networkId: String, adId: String)

    fun sendAdView(networkId: String, adId: String)
}
