// Stand-in for the Adapty UI SDK's paywall view (not served here): shows a plain placeholder listing the
// products (a tap selects one, the last row closes) and keeps the listener it was given, so a caller can
// deliver purchase, cancel, failure, restore and close the way the SDK's own UI would.
package com.adapty.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.adapty.models.AdaptyPaywallProduct
import com.adapty.ui.listeners.AdaptyUiDefaultEventListener

class AdaptyPaywallView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    var eventListener: AdaptyUiDefaultEventListener? = null
        private set
    var products: List<AdaptyPaywallProduct> = emptyList()
        private set

    fun showPaywall(
        viewConfiguration: AdaptyUI.LocalizedViewConfiguration,
        products: List<AdaptyPaywallProduct>,
        eventListener: AdaptyUiDefaultEventListener,
        tagResolver: (String) -> String? = { null },
    ) {
        this.eventListener = eventListener
        this.products = products
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setBackgroundColor(Color.WHITE) }
        list.addView(row("Premium for ${tagResolver("USERNAME") ?: "you"} (${viewConfiguration.paywall.placementId})"))
        products.forEach { product ->
            val phase = product.productDetails.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList[0]
            list.addView(row("${product.vendorProductId}: ${phase.formattedPrice} / ${phase.billingPeriod}").apply {
                setOnClickListener { eventListener.onProductSelected(product, context) }
            })
        }
        list.addView(row("Close").apply { setOnClickListener { eventListener.onActionPerformed(AdaptyUI.Action.Close, context) } })
        removeAllViews()
        addView(list)
    }

    private fun row(text: String) = TextView(context).apply {
        this.text = text
        setTextColor(Color.BLACK)
        setPadding(32, 32, 32, 32)
    }
}
