// Stand-in for the Adapty SDK's models (not served here): the members the app uses.
package com.adapty.models

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import java.math.BigDecimal

class AdaptyConfig private constructor(val apiKey: String) {
    /**
     * The SDK's builder also takes further settings before build(); this stub's builder keeps only
     * the API key.
     */
    class Builder(private val apiKey: String) {
        fun build() = AdaptyConfig(apiKey)
    }
}

class AdaptyProfile(val accessLevels: Map<String, AccessLevel>, val subscriptions: Map<String, Subscription>) {
    class AccessLevel(val isActive: Boolean)
    class Subscription(val vendorProductId: String, val isActive: Boolean)
}

class AdaptyPaywall(val placementId: String, val vendorProductIds: List<String>)

class AdaptyPaywallProduct(val vendorProductId: String, val price: Price, val productDetails: ProductDetails) {
    class Price(val amount: BigDecimal, val currencyCode: String)
}

sealed class AdaptyPurchaseResult {
    class Success(val purchase: Purchase?) : AdaptyPurchaseResult()
    object UserCanceled : AdaptyPurchaseResult()
    object Pending : AdaptyPurchaseResult()
}
