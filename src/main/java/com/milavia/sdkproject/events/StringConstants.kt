/*
 * Holds fixed event name strings as compile-time constants in the nested EVENTS object. They are
 * read as StringConstants.EVENTS.name without creating an instance.
 */
package com.milavia.sdkproject.events

class StringConstants {
    object EVENTS {
        /**
         * The constant name and its value differ here, so code using first_open gets the string
         * first_init.
         */
        const val first_open = "first_init"
        const val open_app = "open_app"
        const val app_foreground = "app_foreground"
        const val app_background = "app_background"
        const val close_app = "close_app"

        const val splash_view = "splash_view"
        const val onboarding = "onboarding"
        const val payment_card = "payment_card"
        const val home = "home"
        const val contact = "contact"

        const val CTA_onboarding = "CTA_onboarding"
        const val CTA_subscribe = "CTA_subscribe"
        const val cancel = "cancel"

        const val ad_view = "ad_view"
        const val ad_click = "ad_click"
    }
}
