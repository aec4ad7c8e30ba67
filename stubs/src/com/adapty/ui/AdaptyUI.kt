// Stand-in for the Adapty UI SDK (not served here): view configurations and the paywall view's actions.
package com.adapty.ui

import com.adapty.Adapty
import com.adapty.models.AdaptyPaywall
import com.adapty.utils.AdaptyResult

object AdaptyUI {
    class LocalizedViewConfiguration(val paywall: AdaptyPaywall)

    sealed class Action {
        object Close : Action()
    }

    @JvmStatic
    fun getViewConfiguration(paywall: AdaptyPaywall, callback: (AdaptyResult<LocalizedViewConfiguration>) -> Unit) =
        Adapty.answer(callback) {
            check(paywall.vendorProductIds.isNotEmpty()) { "paywall ${paywall.placementId} has no products" }
            LocalizedViewConfiguration(paywall)
        }
}
