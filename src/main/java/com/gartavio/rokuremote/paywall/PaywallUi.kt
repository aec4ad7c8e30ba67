/*
 * Shows an Adapty paywall in a full-screen, transparent activity. onCreate ends at once with a
 * toast when the device is offline. Otherwise it reads the placement, origin and onboarding flag
 * from the intent and calls loadPaywall. loadPaywall uses the default placement data cached in
 * MyConstants when it is present, and otherwise fetches the paywall, its products and its view
 * configuration through three chained Adapty callbacks. Both paths end in presentPaywall, which
 * adds a PaywallUiFragment over the content view. The back handler reads the fragment's shared
 * isCrossClicked flag.
 */
package com.gartavio.rokuremote.paywall

import android.app.ProgressDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.adapty.Adapty
import com.adapty.models.AdaptyPaywall
import com.adapty.models.AdaptyPaywallProduct
import com.adapty.ui.AdaptyUI
import com.adapty.utils.AdaptyResult
import com.gartavio.rokuremote.R
import com.gartavio.rokuremote.Utils.MyConstants
import com.gartavio.rokuremote.Utils.isOnline

class PaywallUi : AppCompatActivity() {
    /**
     * Lazy, so the dialog is built only after the activity exists and can serve as its context;
     * only the online load shows it.
     */
    private val progressDialog: ProgressDialog by lazy { ProgressDialog(this) }
    /**
     * Placement id passed to Adapty.getPaywall; onCreate replaces it with the intent's value.
     */
    var paywallType: String = "Default"
    /**
     * Passed on to the fragment, which compares it with "onBoarding" after a purchase.
     */
    var from: String = ""

    companion object {
        var tooltipEligible = false
        /**
         * Static, so it keeps the value from an earlier launch unless the intent carries the WHERE
         * extra.
         */
        var isFromOnBoarding = false
        var ONBOARDING = "onboarding"
        var DEFAULT = "default"
        /**
         * Intent extra key read into isFromOnBoarding.
         */
        var WHERE = "isfromonboarding"
    }

    // Back closes the paywall only after the close button was used; otherwise the app goes to the background.
    private val backCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        // The fragment resets isCrossClicked to false in onViewCreated, so each newly shown
        // paywall starts in move-to-back mode.
        override fun handleOnBackPressed() {
            Log.e("backClick", "handleOnBackPressed: ${PaywallUiFragment.isCrossClicked}")
            if(PaywallUiFragment.isCrossClicked) {
                this@PaywallUi.finish()
            } else {
                // Sends the whole task to the background without destroying this activity, so the
                // paywall is still showing when the user returns.
                moveTaskToBack(true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_main_paywal)
        // Registered with this activity as lifecycle owner, so the callback is active only while
        // the activity is started and is dropped on destroy.
        onBackPressedDispatcher.addCallback(this, backCallback)

        // The connectivity check runs before any extra is read; finish plus return skips both the
        // load and the window setup below.
        if (!isOnline(this)) {
            Toast.makeText(applicationContext, getString(R.string.internet_not_connected), Toast.LENGTH_SHORT).show()
            finish()
            return
        } else {
            // A missing extra becomes the text "null" through toString on a null String?, which
            // fails the PLACEMENT_DEFAULT check and leads to the online load.
            paywallType = (intent.getStringExtra(MyConstants.PAYWALL_TYPE) as String?).toString()
            from = (intent.getStringExtra("from") as String?).toString()
            // hasExtra keeps the earlier static value when the caller sends no flag.
            if (intent.hasExtra(WHERE)) {
                isFromOnBoarding = intent.getBooleanExtra(WHERE, false)
            }
            loadPaywall()
        }

        // Runs after loadPaywall has started; on the online path the fragment is added later, from
        // an Adapty callback.
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            it.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
            it.setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
        }
    }

    private fun loadPaywall() {
        // Only the default placement has a cache, and only the config is null-checked; the cached
        // paywall and products must be set with it, or the force-unwraps throw.
        if (paywallType == MyConstants.PLACEMENT_DEFAULT) {
            if (MyConstants.adapty_config_defualt !== null) {
                presentPaywall(
                    MyConstants.adapty_paywall_Default!!,
                    MyConstants.adapty_product_Defualt!!,
                    MyConstants.adapty_config_defualt!!
                )
            } else {
                loadPaywallOnline()
            }
        } else {
            loadPaywallOnline()
        }
    }

    private fun loadPaywallOnline() {
        // Not cancelable, so the user cannot dismiss it while the chained requests run.
        progressDialog.setCancelable(false)
        progressDialog.show()
        // Each step starts only when the previous one succeeds; any error cancels the dialog,
        // finishes the activity and shows a toast.
        Adapty.getPaywall(paywallType) { result ->
            when (result) {
                is AdaptyResult.Success -> {
                    val paywall = result.value

                    Adapty.getPaywallProducts(paywall) { productsResult ->
                        when (productsResult) {
                            is AdaptyResult.Success -> {
                                val products = productsResult.value
                                AdaptyUI.getViewConfiguration(paywall) { configurationResult ->
                                    progressDialog.cancel()
                                    when (configurationResult) {
                                        is AdaptyResult.Success -> {
                                            val viewConfiguration = configurationResult.value
                                            presentPaywall(paywall, products, viewConfiguration)
                                        }

                                        is AdaptyResult.Error -> {
                                            progressDialog.cancel()
                                            finish()
                                            Toast.makeText(this, "something went wrong", Toast.LENGTH_SHORT).show()
                                        }
                                    }
                                }
                            }

                            is AdaptyResult.Error -> {
                                progressDialog.cancel()
                                finish()
                                Toast.makeText(this, "something went wrong", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }

                is AdaptyResult.Error -> {
                    progressDialog.cancel()
                    finish()
                    // Only a failure to fetch the paywall appends Adapty's error message to the
                    // toast.
                    Toast.makeText(this, "something went wrong" +result.error.message,  Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun presentPaywall(
        paywall: AdaptyPaywall,
        products: List<AdaptyPaywallProduct>,
        viewConfiguration: AdaptyUI.LocalizedViewConfiguration,
    ) {

        // Forwards from so the fragment can decide where to send the user after a purchase.
        var fragment = PaywallUiFragment.newInstance(paywall, products, viewConfiguration, from)
        supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(R.anim.slide_up, R.anim.slide_down, R.anim.slide_up, R.anim.slide_down)
            .addToBackStack(null)
            .add(android.R.id.content, fragment)
            .commitAllowingStateLoss()
    }

}
