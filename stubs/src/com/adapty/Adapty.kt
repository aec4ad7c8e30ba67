// Stand-in for the Adapty SDK (a billing/paywall service, not served here): the members the app calls.
// Every call answers through its callback on the main thread, as the SDK does. The profile is unpaid
// (no active subscription or access level) unless a caller sets another; every placement has a paywall
// whose products come from the data file adapty-products.json (stubs/data, on the class path).
package com.adapty

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.adapty.errors.AdaptyError
import com.adapty.models.AdaptyConfig
import com.adapty.models.AdaptyPaywall
import com.adapty.models.AdaptyPaywallProduct
import com.adapty.models.AdaptyProfile
import com.adapty.utils.AdaptyResult
import com.android.billingclient.api.ProductDetails
import org.json.JSONArray
import org.json.JSONObject
import java.math.BigDecimal

object Adapty {
    const val PRODUCTS_FILE = "adapty-products.json"

    /** The key given to activate; calls made before it answer an error, as the SDK's do. */
    @JvmStatic var apiKey: String? = null
        private set

    /** The user's profile as the service holds it. */
    @JvmStatic var profile = AdaptyProfile(emptyMap(), emptyMap())

    @JvmStatic
    fun activate(context: Context, config: AdaptyConfig) {
        require(config.apiKey.isNotBlank()) { "Adapty API key is blank" }
        apiKey = config.apiKey
    }

    @JvmStatic
    fun getProfile(callback: (AdaptyResult<AdaptyProfile>) -> Unit) = answer(callback) { profile }

    @JvmStatic
    fun getPaywall(placementId: String, callback: (AdaptyResult<AdaptyPaywall>) -> Unit) =
        answer(callback) { AdaptyPaywall(placementId, readProducts().map { it.getString("productId") }) }

    @JvmStatic
    fun getPaywallProducts(paywall: AdaptyPaywall, callback: (AdaptyResult<List<AdaptyPaywallProduct>>) -> Unit) =
        answer(callback) {
            readProducts().filter { it.getString("productId") in paywall.vendorProductIds }.map(::toProduct)
        }

    internal fun <T> answer(callback: (AdaptyResult<T>) -> Unit, work: () -> T) {
        val result: AdaptyResult<T> = try {
            checkNotNull(apiKey) { "Adapty was not activated" }
            AdaptyResult.Success(work())
        } catch (e: Exception) {
            AdaptyResult.Error(AdaptyError(e.message ?: e.toString(), e))
        }
        Handler(Looper.getMainLooper()).post { callback(result) }
    }

    private fun readProducts(): List<JSONObject> {
        val stream = Adapty::class.java.classLoader!!.getResourceAsStream(PRODUCTS_FILE)
            ?: error("$PRODUCTS_FILE is not on the class path")
        val array = JSONArray(stream.bufferedReader().use { it.readText() })
        return (0 until array.length()).map { array.getJSONObject(it) }
    }

    // Play Billing builds ProductDetails only from the store's JSON through a package-private
    // constructor, so the stand-in writes that JSON and calls it.
    private fun toProduct(item: JSONObject): AdaptyPaywallProduct {
        val id = item.getString("productId")
        val amount = BigDecimal(item.getString("price"))
        val currency = item.getString("currency")
        val phase = JSONObject().put("priceAmountMicros", amount.movePointRight(6).toLong())
            .put("priceCurrencyCode", currency).put("formattedPrice", "$amount $currency")
            .put("billingPeriod", item.getString("period")).put("recurrenceMode", 1).put("billingCycleCount", 0)
        val offer = JSONObject().put("basePlanId", id).put("offerIdToken", "token-$id")
            .put("offerTags", JSONArray()).put("pricingPhases", JSONArray().put(phase))
        val json = JSONObject().put("productId", id).put("type", "subs").put("title", id).put("name", id)
            .put("description", id).put("subscriptionOfferDetails", JSONArray().put(offer))
        val constructor = ProductDetails::class.java.getDeclaredConstructor(String::class.java)
        constructor.isAccessible = true
        return AdaptyPaywallProduct(id, AdaptyPaywallProduct.Price(amount, currency), constructor.newInstance(json.toString()))
    }
}
