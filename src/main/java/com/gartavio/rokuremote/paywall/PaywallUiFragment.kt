/*
 * Renders the Adapty paywall view and reacts to its events. The activity builds it through
 * newInstance, which stores the paywall, products, view configuration and origin in plain fields.
 * onViewCreated stops silently if any of these is missing or if the root view is not an
 * AdaptyPaywallView; otherwise it resets isCrossClicked and shows the paywall from an insets
 * callback. The listener forwards selection, purchase start, failure and cancel events to
 * QuimeraInit, recording any exception in Crashlytics. A close, a successful purchase or an active
 * premium restore sets isCrossClicked, so the activity's back handler finishes instead of
 * backgrounding. setPremium saves the premium flag, sends weekly or yearly revenue events and
 * routes the user onward.
 */
package com.gartavio.rokuremote.paywall

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.adapty.errors.AdaptyError
import com.adapty.models.AdaptyPaywall
import com.adapty.models.AdaptyPaywallProduct
import com.adapty.models.AdaptyProfile
import com.adapty.models.AdaptyPurchaseResult
import com.adapty.ui.AdaptyPaywallView
import com.adapty.ui.AdaptyUI
import com.adapty.ui.listeners.AdaptyUiDefaultEventListener
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.gartavio.rokuremote.GAManager
import com.gartavio.rokuremote.MainActivity
import com.gartavio.rokuremote.MainApplication
import com.gartavio.rokuremote.R
import com.gartavio.rokuremote.Utils.AdjustEventManager
import com.gartavio.rokuremote.Utils.AppPreferences
import com.gartavio.rokuremote.Utils.onReceiveSystemBarsInsets
import com.gartavio.rokuremote.quimera.QuimeraInit
import com.gartavio.rokuremote.quimera.SubscriptionItem

class PaywallUiFragment : Fragment(R.layout.fragment_paywall_ui) {

    /**
     * Set only by newInstance and not kept in the arguments Bundle, so a fragment the system
     * recreates has it null and shows nothing.
     */
    private var paywall: AdaptyPaywall? = null
    private var isAlertShowing: Boolean = false
    private var viewConfiguration: AdaptyUI.LocalizedViewConfiguration? = null
    private var mIsRunning = true
    private var products = listOf<AdaptyPaywallProduct>()
    var from: String = ""

    companion object {
        /**
         * Static flag shared with PaywallUi's back handler; it holds one value for all instances.
         */
        public var isCrossClicked = false

        fun newInstance(
            paywall: AdaptyPaywall,
            products: List<AdaptyPaywallProduct>,
            viewConfig: AdaptyUI.LocalizedViewConfiguration,
            fromScreen: String,
        ) = PaywallUiFragment().apply {
            this.paywall = paywall
            this.products = products
            this.viewConfiguration = viewConfig
            this.from = fromScreen
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each early return leaves an empty view, with no error shown.
        val paywallView = view as? AdaptyPaywallView ?: return
        val viewConfiguration = viewConfiguration ?: return
        val paywall = paywall ?: return
        // Cleared here so that a close from an earlier paywall does not make back finish this one.
        isCrossClicked = false
        val eventListener = object : AdaptyUiDefaultEventListener() {

            override fun onPurchaseFinished(
                purchaseResult: AdaptyPurchaseResult,
                product: AdaptyPaywallProduct,
                context: Context,
            ) {
                super.onPurchaseFinished(purchaseResult, product, context)
                // Three outcomes are handled: a cancel is reported to QuimeraInit, Pending is
                // ignored, and anything else must be Success or the cast throws.
                if (purchaseResult == AdaptyPurchaseResult.UserCanceled) {
                    try {
                        QuimeraInit.userCancelBilling(context)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                } else if (purchaseResult != AdaptyPurchaseResult.Pending) {
                    val purchaseResult_success = purchaseResult as? AdaptyPurchaseResult.Success
                        ?: throw NoWhenBranchMatchedException()
                    // A detached fragment has no activity, and then nothing is recorded for the
                    // purchase.
                    if (activity != null) {
                        isCrossClicked = true
                        if (purchaseResult_success.purchase != null) {
                            try {
                                val purchasedInfo = purchaseResult_success.purchase
                                if(purchasedInfo != null) {
                                    QuimeraInit.userPurchased(context, purchasedInfo)
                                }
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                            // Runs even when QuimeraInit throws, because the catch ends before
                            // this call.
                            setPremium(purchaseResult_success,product)
                        }
                    }
                }
            }

            override fun onProductSelected(product: AdaptyPaywallProduct, context: Context) {
                super.onProductSelected(product, context)
                try {
                    // The same SKU details are sent again by onPurchaseStarted.
                    QuimeraInit.sendSkuDetails(context, SubscriptionItem(product.productDetails))
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }

            override fun onPurchaseFailure(
                error: AdaptyError,
                product: AdaptyPaywallProduct,
                context: Context,
            ) {
                super.onPurchaseFailure(error, product, context)
                try {
                    QuimeraInit.billingError(context)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
                if (activity != null) {
                    Toast.makeText(activity, "something went wrong", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onActionPerformed(action: AdaptyUI.Action, context: Context) {
                super.onActionPerformed(action, context)
                // Only Close is handled here; every other action is left to the default handling
                // in super.
                if (action == AdaptyUI.Action.Close) {
                    if (activity != null) {
                        isCrossClicked = true
                        Log.e("backClick", "crossClick: $isCrossClicked")
                        activity!!.finish()
                    }
                }
            }

            override fun onPurchaseStarted(product: AdaptyPaywallProduct, context: Context) {
                super.onPurchaseStarted(product, context)
                Log.e("onPurchaseStarted", ">");
                try {
                    QuimeraInit.sendSkuDetails(context, SubscriptionItem(product.productDetails))
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }

            override fun onRestoreSuccess(profile: AdaptyProfile, context: Context) {
                // Looks up the "premium" access level; if it is absent or inactive, the paywall
                // stays open.
                val accessPremium = profile.accessLevels["premium"]
                if (accessPremium != null) {
                    if (accessPremium.isActive) {
                        if (activity != null) {
                            // Saved through the application context, so the write does not depend
                            // on this fragment's activity.
                            AppPreferences.getInstance(MainApplication.appContext).saveData(
                                "isPremium",
                                true
                            )
                            isCrossClicked = true
                            activity!!.finish()
                        }
                    }
                }

            }

        }

        paywallView.onReceiveSystemBarsInsets { systemBarsInsets ->
            // Values for the paywall's text placeholders
            val mapPlaceHolders = mapOf(
                "USERNAME" to "test"
            )

            // The tagResolver looks up each placeholder name in the map; a name not in the map
            // resolves to null.
            paywallView.showPaywall(
                viewConfiguration,
                products,
                eventListener,
                tagResolver = mapPlaceHolders::get
            )
        }
    }

    /**
     * Preconditions: the purchase and the product price are non-null, or the force-unwraps throw.
     */
    fun setPremium(purchasedInfo : AdaptyPurchaseResult.Success, product: AdaptyPaywallProduct) {
        if (this.activity != null) {
            if (purchasedInfo!!.purchase != null) {
                AppPreferences.getInstance(MainApplication.appContext).saveData(
                    "isPremium",
                    true
                )
                val premiumProduct = purchasedInfo.purchase
                // Matching is by whole element of the purchase's product id list, not by
                // substring. For example, ["yearly"] takes the yearly branch and
                // ["weekly_subscription"] the weekly one, while ["monthly"] saves premium but
                // sends no revenue event.
                if (!premiumProduct!!.products!!.contains("weekly") &&
                    !premiumProduct.products!!.contains("Weekly") &&
                    !premiumProduct.products!!.contains("weekly_subscription")
                ) {
                    if (premiumProduct.products!!
                            .contains("yearly") || premiumProduct.products!!
                            .contains("Yearly") || premiumProduct.products!!
                            .contains("yearly_subscription")
                    ) {
                        // Revenue and currency come from the Adapty product's price, not from the
                        // purchase record.
                        val revenue =
                            product.price!!.amount.toDouble()
                        val revenueCur =
                            product.price!!.currencyCode
                        GAManager.getInstance(requireActivity()).sendEventSubscriptionYearly()
                        AdjustEventManager.trackingRevenueEvent(
                            "lioy0n",
                            revenue,revenueCur,
                            premiumProduct.orderId.toString()
                        )
                    }
                } else {
                    val revenue = product.price!!.amount.toDouble()
                    val revenueCur = product.price!!.currencyCode
                    GAManager.getInstance(requireActivity()).sendEventSubscriptionWeekly()
                    AdjustEventManager.trackingRevenueEvent(
                        "syrdfl",
                        revenue,
                        revenueCur,
                        premiumProduct.orderId.toString()
                    )
                }
                // Exact match: any other origin, including an empty one, restarts MainActivity,
                // while onboarding only finishes the host activity.
                if (from != "onBoarding") {
                    val i = Intent(activity, MainActivity::class.java)
                    // CLEAR_TASK with NEW_TASK removes the paywall and every activity behind it
                    // before MainActivity starts.
                    i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(i)
                } else {
                    activity?.finish()
                }
            }
        }
    }
}
