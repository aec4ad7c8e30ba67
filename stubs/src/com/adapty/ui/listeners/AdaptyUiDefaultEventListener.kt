// Stand-in for the Adapty UI SDK's default event listener (not served here): the paywall view calls
// these; the app overrides the ones it handles, the base records nothing.
package com.adapty.ui.listeners

import android.content.Context
import com.adapty.errors.AdaptyError
import com.adapty.models.AdaptyPaywallProduct
import com.adapty.models.AdaptyProfile
import com.adapty.models.AdaptyPurchaseResult
import com.adapty.ui.AdaptyUI

open class AdaptyUiDefaultEventListener {
    open fun onPurchaseStarted(product: AdaptyPaywallProduct, context: Context) {}
    open fun onPurchaseFinished(purchaseResult: AdaptyPurchaseResult, product: AdaptyPaywallProduct, context: Context) {}
    open fun onPurchaseFailure(error: AdaptyError, product: AdaptyPaywallProduct, context: Context) {}
    open fun onProductSelected(product: AdaptyPaywallProduct, context: Context) {}
    open fun onActionPerformed(action: AdaptyUI.Action, context: Context) {}
    open fun onRestoreSuccess(profile: AdaptyProfile, context: Context) {}
}
