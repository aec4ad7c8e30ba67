package com.gartavio.rokuremote.Utils

import com.adapty.models.AdaptyPaywall
import com.adapty.models.AdaptyPaywallProduct
import com.adapty.ui.AdaptyUI

object MyConstants {
    const val PLACEMENT_DEFAULT = "default"
    const val PAYWALL_TYPE = "paywall_type"

    // The default placement's paywall, filled by loadPaywall at the splash and read by PaywallUi.
    @JvmField
    var adapty_paywall_Default: AdaptyPaywall? = null
    @JvmField
    var adapty_product_Defualt: List<AdaptyPaywallProduct>? = null
    @JvmField
    var adapty_config_defualt: AdaptyUI.LocalizedViewConfiguration? = null
}
