package com.gartavio.rokuremote.quimera

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.google.gson.Gson
import com.milavia.quimera.SDKConfig
import com.milavia.quimera.modules.Init
import com.milavia.quimera.modules.Purchases
import com.milavia.quimera.tools.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Starts the Quimera SDK for the app and reports its billing outcomes to it. */
object QuimeraInit {

    /** Setting that points the SDK at another backend; SDKConfig's own base URL is used otherwise. */
    const val BASE_URL_PROPERTY = "quimera.base.url"
    private const val PREFERENCES = "quimera_sdk"

    private var selectedItem: SubscriptionItem? = null

    /** Config, then login and first_open on a first run or open_app on later ones, off the main thread. */
    @JvmStatic
    fun initQuimeraSdk(context: Context): Job {
        setUp(context)
        val userId = SDKConfig.sharedPreferences.getString("userId", "")
        return CoroutineScope(Dispatchers.IO).launch {
            Init.config(false, false, false, 0)
            if (!SDKConfig.configLandedState) return@launch
            if (userId.isNullOrEmpty()) {
                if (Init.login(0, false)) Init.first_open(0)
            } else {
                SDKConfig.privateDict["user_id"] = userId
                SDKConfig.sharedPreferences.edit().putString("privateDict", Gson().toJson(SDKConfig.privateDict)).apply()
                Init.open_app(0)
            }
        }
    }

    @JvmStatic
    fun userPurchased(context: Context, purchase: Purchase): Job? =
        report(context, BillingClient.BillingResponseCode.OK, purchase.originalJson)

    @JvmStatic
    fun userCancelBilling(context: Context): Job? =
        report(context, BillingClient.BillingResponseCode.USER_CANCELED, selectedJson())

    @JvmStatic
    fun billingError(context: Context): Job? =
        report(context, BillingClient.BillingResponseCode.ERROR, selectedJson())

    /** Keeps the product the user picked; cancel and error reports carry its details. */
    @JvmStatic
    fun sendSkuDetails(context: Context, item: SubscriptionItem) {
        selectedItem = item
        Log.logGeneralMsg("Product selected for the purchase report: ${item.productId}")
    }

    private fun selectedJson(): String = selectedItem?.let { Gson().toJson(it) } ?: ""

    private fun setUp(context: Context) {
        SDKConfig.context = context.applicationContext
        SDKConfig.sharedPreferences = context.applicationContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        System.getProperty(BASE_URL_PROPERTY)?.let { SDKConfig.baseUrl = it }
    }

    /** Sends the purchase report; in a new process the SDK's state is first brought back from what it saved. */
    private fun report(context: Context, responseCode: Int, purchaseJson: String): Job? {
        val restore = SDKConfig.configWW == null
        if (restore) setUp(context)
        if (!SDKConfig.sharedPreferences.contains("userId")) {
            Log.logGeneralMsg("Quimera was never started on this install, purchase report skipped")
            return null
        }
        return CoroutineScope(Dispatchers.IO).launch {
            if (restore && !SDKConfig.recoverState()) return@launch
            Purchases.purchase(responseCode.toString(), purchaseJson, 0)
        }
    }
}

/** The details of a product kept for the Quimera purchase report. */
class SubscriptionItem(productDetails: ProductDetails) {
    val productId: String = productDetails.productId
    val productType: String = productDetails.productType
    val price: String
    val currency: String
    val billingPeriod: String

    init {
        val phase = productDetails.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.lastOrNull()
        val oneTime = productDetails.oneTimePurchaseOfferDetails
        price = phase?.formattedPrice ?: oneTime?.formattedPrice ?: ""
        currency = phase?.priceCurrencyCode ?: oneTime?.priceCurrencyCode ?: ""
        billingPeriod = phase?.billingPeriod ?: ""
    }
}
