/*
 * Routes every event call to one shared handler: this singleton implements EventsInterface, and
 * each method passes its arguments unchanged to the FirebaseHelper held in eventHandler. Nothing
 * is returned and no other state is kept. No call order is required.
 */
package com.milavia.sdkproject.events

object EventDispatcher: EventsInterface {

    /**
     * Each method reads this property at call time. Assigning a different instance therefore
     * redirects all later events from every caller, EventHelper included.
     */
    var eventHandler: FirebaseHelper = FirebaseHelper()

    override fun sendFirstEvent() {
        eventHandler.sendFirstEvent()
    }

    override fun sendOpenAppEvent() {
        eventHandler.sendOpenAppEvent()
    }

    override fun sendForegroundEvent() {
        eventHandler.sendForegroundEvent()
    }

    override fun sendBackgroundEvent() {
        eventHandler.sendBackgroundEvent()
    }

    override fun sendCloseEvent() {
        eventHandler.sendCloseEvent()
    }

    override fun sendSplashViewEvent() {
        eventHandler.sendSplashViewEvent()
    }

    override fun sendOnBoardingEvent(view: String) {
        eventHandler.sendOnBoardingEvent(view)
    }

    override fun sendPaymentCardEvent() {
        eventHandler.sendPaymentCardEvent()
    }

    override fun sendOnHomeEvent() {
        eventHandler.sendOnHomeEvent()
    }

    override fun sendContactEvent() {
        eventHandler.sendContactEvent()
    }

    override fun sendCTAOnBoardingEvent(action: String) {
        eventHandler.sendCTAOnBoardingEvent(action)
    }

    override fun sendCTASubscribeEvent() {
        eventHandler.sendCTASubscribeEvent()
    }

    override fun sendCTACancelEvent() {
        eventHandler.sendCTACancelEvent()
    }

    override fun sendCTAClick(networkId: String, adId: String) {
        eventHandler.sendCTAClick(networkId, adId)
    }

    override fun sendAdView(networkId: String, adId: String) {
        eventHandler.sendAdView(networkId, adId)
    }

}
