/*
 * Gives callers a class they can create for sending events. Each method passes its arguments
 * straight to the EventDispatcher singleton, so every EventHelper instance reaches the same shared
 * handler. The class holds no state. It does not implement EventsInterface itself, though its
 * method signatures match it.
 */
package com.milavia.sdkproject.events

class EventHelper {

    fun sendFirstEvent() {
        EventDispatcher.sendFirstEvent()
    }

    fun sendOpenAppEvent() {
        EventDispatcher.sendOpenAppEvent()
    }

    fun sendForegroundEvent() {
        EventDispatcher.sendForegroundEvent()
    }

    fun sendBackgroundEvent() {
        EventDispatcher.sendBackgroundEvent()
    }

    fun sendCloseEvent() {
        EventDispatcher.sendCloseEvent()
    }

    fun sendSplashViewEvent() {
        EventDispatcher.sendSplashViewEvent()
    }

    fun sendOnBoardingEvent(view: String) {
        EventDispatcher.sendOnBoardingEvent(view)
    }

    fun sendPaymentCardEvent() {
        EventDispatcher.sendPaymentCardEvent()
    }

    fun sendOnHomeEvent() {
        EventDispatcher.sendOnHomeEvent()
    }

    fun sendContactEvent() {
        EventDispatcher.sendContactEvent()
    }

    fun sendCTAOnBoardingEvent(action: String) {
        EventDispatcher.sendCTAOnBoardingEvent(action)
    }

    fun sendCTASubscribeEvent() {
        EventDispatcher.sendCTASubscribeEvent()
    }

    fun sendCTACancelEvent() {
        EventDispatcher.sendCTACancelEvent()
    }

    /**
     * Arguments keep their given order, networkId first and adId second, all the way through
     * EventDispatcher to its handler.
     */
    fun sendCTAClick(networkId: String, adId: String) {
        EventDispatcher.sendCTAClick(networkId, adId)
    }

    fun sendAdView(networkId: String, adId: String) {
        EventDispatcher.sendAdView(networkId, adId)
    }

}
