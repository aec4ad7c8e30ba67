/*
 * Constructing the wrapper builds the billing client around purchasesUpdatedListener and starts
 * connecting at once. A successful setup starts the owned-subscriptions query and then reports
 * onConnection. Callers fetch SkuDetails with querySkusSubsDetails and pass one to
 * startPurchaseFlow. The outcome of that flow comes back through purchasesUpdatedListener into
 * handlePurchase, which acknowledges the purchase when needed. Query and acknowledgement results
 * are posted to the activity's UI thread, while onConnection and the already-acknowledged path run
 * on the thread that delivers the billing callback.
 */
package com.milavia.sdkproject.billing

import android.app.Activity
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams

/**
 * Play Billing wrapper for subscriptions. Connects on creation and reports the outcome to
 * onConnection with its response code; the subscriptions already owned then go to onOwnedPurchases.
 * Purchases from the billing flow go to onPurchase once purchased (pending ones wait), after the
 * new ones are acknowledged; the Boolean tells whether the purchase stands acknowledged.
 */
class Purchases(
    private val activity: Activity,
    private val onOwnedPurchases: (List<Purchase>) -> Unit,
    private val onPurchase: (Purchase, Boolean) -> Unit,
    private val onConnection: (Boolean, Int) -> Unit
) {

    /**
     * Declared before billingClient because its builder reads this listener, and property
     * initializers run top to bottom.
     */
    private val purchasesUpdatedListener = PurchasesUpdatedListener { result, purchases ->
        if (result.responseCode == BillingClient.BillingResponseCode.OK && purchases != null)
            // Each purchase in the batch is handled on its own. A non-OK code, such as a cancelled
            // flow, or a null list is only logged.
            purchases.forEach { handlePurchase(it) }
        else
            Log.d(TAG, "purchase not completed: ${result.responseCode} ${result.debugMessage}")
    }

    private val billingClient: BillingClient = BillingClient.newBuilder(activity)
        .setListener(purchasesUpdatedListener)
        .enablePendingPurchases()
        .build()

    /**
     * The init block runs after both properties are set, so startConnection uses the fully built
     * client.
     */
    init {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                // queryOwnedPurchases is asynchronous, so onOwnedPurchases may arrive after
                // onConnection even though the query starts first.
                val connected = result.responseCode == BillingClient.BillingResponseCode.OK
                if (connected)
                    queryOwnedPurchases()
                onConnection(connected, result.responseCode)
            }

            // A disconnect is reported as false with SERVICE_DISCONNECTED, and no new connection
            // is started here.
            override fun onBillingServiceDisconnected() {
                onConnection(false, BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
            }
        })
    }

    private fun queryOwnedPurchases() {
        val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        // A failed query is dropped without any callback.
        billingClient.queryPurchasesAsync(params) { result, owned ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK)
                activity.runOnUiThread { onOwnedPurchases(owned) }
        }
    }

    private fun handlePurchase(purchase: Purchase) {
        // Pending or unspecified purchases are dropped here with no callback.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED)
            return
        if (purchase.isAcknowledged) {
            // An already acknowledged purchase is reported as true straight away, on the
            // listener's thread rather than through runOnUiThread.
            onPurchase(purchase, true)
            return
        }
        val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        billingClient.acknowledgePurchase(params) { result ->
            activity.runOnUiThread {
                // The purchase is reported even when acknowledgement fails; the Boolean is then
                // false.
                onPurchase(purchase, result.responseCode == BillingClient.BillingResponseCode.OK)
            }
        }
    }

    fun querySkusSubsDetails(skus: List<String>, onDetails: (List<SkuDetails>) -> Unit, onError: (Int, String) -> Unit) {
        val params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(BillingClient.SkuType.SUBS).build()
        billingClient.querySkuDetailsAsync(params) { result, details ->
            activity.runOnUiThread {
                if (result.responseCode == BillingClient.BillingResponseCode.OK)
                    // A null details list on success becomes an empty list.
                    onDetails(details ?: emptyList())
                else
                    onError(result.responseCode, result.debugMessage)
            }
        }
    }

    fun startPurchaseFlow(details: SkuDetails) {
        val params = BillingFlowParams.newBuilder().setSkuDetails(details).build()
        // The result only tells whether the flow launched; the purchase itself arrives later
        // through purchasesUpdatedListener.
        val result = billingClient.launchBillingFlow(activity, params)
        if (result.responseCode != BillingClient.BillingResponseCode.OK)
            Log.e(TAG, "billing flow not launched: ${result.responseCode} ${result.debugMessage}")
    }

    companion object {
        private const val TAG = "Purchases"
    }
}
