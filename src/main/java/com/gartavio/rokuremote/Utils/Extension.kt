/*
 * Provides top-level helpers: a one-shot listener for system bar insets, a connectivity check, and
 * a preload of a placement's paywall. For the default placement, the preload stores the paywall,
 * its products and its view configuration in MyConstants.
 */
package com.gartavio.rokuremote.Utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.adapty.Adapty
import com.adapty.ui.AdaptyUI
import com.adapty.utils.AdaptyResult

/**
 * The action needs crossinline because it runs inside the listener lambda rather than directly in
 * the inlined body.
 */
inline fun View.onReceiveSystemBarsInsets(crossinline action: (Insets) -> Unit) {
    ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
        insets.getInsets(WindowInsetsCompat.Type.systemBars()).also {
            // Removes the listener before calling the action, so later inset dispatches, for
            // example after rotation, never call the action again.
            ViewCompat.setOnApplyWindowInsetsListener(this, null)
            action(it)
        }
        // Returns the insets unchanged, so they are not consumed and child views still receive
        // them.
        insets
    }

}

fun isOnline(context: Context): Boolean {
    val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // On Q and later, only a cellular or Wi-Fi transport on the active network counts, so a
    // network with only another transport, such as Ethernet, yields false.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val capabilities =
            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        // Null when there is no active network; control then falls through to false.
        if (capabilities != null) {
            return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || capabilities.hasTransport(
                NetworkCapabilities.TRANSPORT_WIFI
            )
        }
    } else {
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // Below Q, a network that is still connecting already counts as online.
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting) {
            return true
        }
    }
    return false
}

/**
 * Chains three asynchronous Adapty calls: paywall, then products, then view configuration, each
 * started only after the previous one succeeds. Any error ends the chain silently. For
 * PLACEMENT_DEFAULT, the fields are filled in that order, so a failure at the products step leaves
 * only the paywall field updated. Other placements are fetched but never stored.
 */
fun loadPaywall(paywallType: String) {
    Adapty.getPaywall(
        placementId = paywallType
    ) { paywallResult ->
        when (paywallResult) {
            is AdaptyResult.Success -> {
                val paywall = paywallResult.value

                if (paywallType == MyConstants.PLACEMENT_DEFAULT) {
                    MyConstants.adapty_paywall_Default = paywall
                }

                Adapty.getPaywallProducts(paywall) { productsResult ->
                    when (productsResult) {
                        is AdaptyResult.Success -> {
                            val products = productsResult.value

                            if (paywallType == MyConstants.PLACEMENT_DEFAULT) {
                                MyConstants.adapty_product_Defualt = products
                            }

                            AdaptyUI.getViewConfiguration(paywall) { result ->
                                when (result) {
                                    is AdaptyResult.Success -> {
                                        val viewConfig = result.value

                                        if (paywallType == MyConstants.PLACEMENT_DEFAULT) {
                                            MyConstants.adapty_config_defualt = viewConfig
                                        }


                                    }

                                    is AdaptyResult.Error -> {
                                    }
                                }
                            }
                        }

                        is AdaptyResult.Error -> {
                        }
                    }
                }
            }

            is AdaptyResult.Error -> {
            }
        }
    }
}
