/*
 * Runs the launch screen. Once remote config is ready, it builds the shared AgeControlManager and
 * resolves the age mode in a coroutine. That mode decides which billing, attribution, analytics
 * and Quimera SDKs start. A six-second CountDownTimer then fills the progress bar and percentage
 * text, and when it ends finishSplash picks the next screen from stored flags. The stored
 * isPremium flag ties the steps together: checkBillingStatus writes it from the Adapty profile,
 * while proceedWithInitialization and finishSplash read it to decide whether a paywall is loaded
 * and shown.
 */
package com.gartavio.rokuremote

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.adapty.Adapty
import com.adapty.models.AdaptyConfig
import com.adapty.models.AdaptyProfile
import com.adapty.utils.AdaptyResult
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.gartavio.rokuremote.Utils.AgeControlManager
import com.gartavio.rokuremote.Utils.AgeControlUIHelper
import com.gartavio.rokuremote.Utils.AppPreferences
import com.gartavio.rokuremote.Utils.FirebaseUtils
import com.gartavio.rokuremote.Utils.MyConstants
import com.gartavio.rokuremote.Utils.loadPaywall
import com.gartavio.rokuremote.paywall.PaywallUi
import com.gartavio.rokuremote.quimera.QuimeraInit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class SplashActivity : AppCompatActivity() {
    private lateinit var pb: ProgressBar
    private lateinit var percent: TextView
    /**
     * SupervisorJob keeps one failed child from cancelling the whole scope; the scope itself ends
     * in onDestroy.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val maxProgress: Long = 6000 // 6 sekúnd
    /**
     * Only ever set to true, inside checkBillingStatus; once set, every later profile result in
     * this activity saves isPremium as true.
     */
    private var isPurActive = false
    private var ageControlManager: AgeControlManager? = null
    /**
     * Set to true on both the success and the failure path of resolveAgeAndInitialize before
     * handleAgeResolved runs; initializeSDKsConditionally does nothing while it is false.
     */
    private var ageResolved = false
    private var counter: CountDownTimer? = null

    /**
     * Null only on a fresh start; a recreated activity keeps the bundle here, and that keeps
     * QuimeraInit from running again.
     */
    private var savedState: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        savedState = savedInstanceState

        // Only registers a remote-config callback; the age check and everything after it start
        // from that callback, not from onCreate.
        initAgeControl()

        window.statusBarColor = resources.getColor(R.color.colorSplash, theme)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

        setContentView(R.layout.activity_splash)
        percent = findViewById(R.id.tv_progress_percent)

        val versionTv = findViewById<TextView>(R.id.tv_version_name)
        versionTv.text = "Version 2.1.3"

        pb = findViewById<ProgressBar>(R.id.progress)
        pb.max = maxProgress.toInt()
    }

    private fun initAgeControl() {
        // The manager is stored on MainApplication, where initializeSDKsConditionally reads it,
        // and is copied into this activity's field before resolution starts.
        FirebaseUtils.initRemoteConfig {
            // Inicializácia AgeControlManager na úrovni aplikácie
            MainApplication.ageControlManager = AgeControlManager(applicationContext)
            
            // Nastavenie listener-a na zmeny režimu
            MainApplication.ageControlManager?.setModeChangeListener { mode ->
                Log.d("AgeControl", "Mode changed to: $mode")
            }

            ageControlManager = MainApplication.ageControlManager
            resolveAgeAndInitialize()
        }
    }
    
    private fun resolveAgeAndInitialize() {
        scope.launch {
            try {
                // Passes a 2000 ms timeout. A null result, including one from a null manager,
                // skips handleAgeResolved, so the countdown never starts and the splash stays on
                // screen.
                val mode = ageControlManager?.resolveAgeMode(timeoutMs = 2000L)

                ageResolved = true

                runOnUiThread {
                    mode?.let { handleAgeResolved(it) }
                }

            } catch (e: Exception) {
                // A splash that was left stops here. Any other failure is treated as MINOR, so
                // only the MINOR set of SDKs starts.
                ensureActive()
                Log.e("SplashActivity", "Error resolving age", e)
                ageResolved = true

                runOnUiThread {
                    // Fallback na MINOR režim pri chybe
                    handleAgeResolved(AgeControlManager.AppAgeMode.MINOR)
                }
            }
        }
    }

    /**
     * Decides whether the splash goes on. BLOCKED stops everything only when lastResolvedStatus is
     * 3, which shows the blocked message. BLOCKED with any other status carries on to
     * proceedWithInitialization. An errorCode shows the error banner only in MINOR mode, which is
     * also the mode the catch path falls back to.
     */
    private fun handleAgeResolved(mode: AgeControlManager.AppAgeMode) {
        ageControlManager?.let { manager ->
            // Kontrola BLOCKED režimu
            if (mode == AgeControlManager.AppAgeMode.BLOCKED) {
                val status = manager.lastResolvedStatus
                if (status == 3) {
                    AgeControlUIHelper.showBlockedModeMessage(this, status)
                    return
                }
            }

            // Kontrola chybového stavu
            val errorCode = manager.errorCode
            if (errorCode != null) {
                if (mode == AgeControlManager.AppAgeMode.MINOR) {
                    val retryCount = manager.retryCount
                    AgeControlUIHelper.showErrorBanner(this, errorCode, retryCount)
                }
            }

            proceedWithInitialization(mode)
            // Runs after the counter has started, so any popup appears over a splash that is
            // already counting down.
            manager.showTestAgeControlPopupIfNeeded(this)
        }
    }
    
    private fun proceedWithInitialization(mode: AgeControlManager.AppAgeMode) {
        // Podmienená inicializácia Adapty SDK
        initializeSDKsConditionally()

        // A paywall for the default placement is loaded only when the stored flag is false; for
        // the same users finishSplash later stacks PaywallUi on top. appContext!! throws if
        // MainApplication has no context set.
        val isPremium = AppPreferences.getInstance(MainApplication.appContext!!).getBoolean("isPremium",false)

        if (!isPremium)
        loadPaywall(MyConstants.PLACEMENT_DEFAULT)

        initCounter()
    }

    private fun initializeSDKsConditionally() {
        // The branch below is chosen from the manager's cachedMode, not from the mode handed to
        // proceedWithInitialization.
        val ageControlManager = MainApplication.ageControlManager ?: return
        if (!ageResolved) return
        
        // Inicializácia Adapty SDK (pre MINOR aj ADULT)
        val cachedMode = ageControlManager.cachedMode
        // ADULT and MINOR both activate Adapty, then gate the other SDKs separately: Adjust on
        // arePersonalizedAdsAllowed and Facebook on areTrackingIdentifiersAllowed. Any other mode
        // starts none of these three.
        if (cachedMode == AgeControlManager.AppAgeMode.ADULT ||
            cachedMode == AgeControlManager.AppAgeMode.MINOR) {
            
            val adaptyID = getString(R.string.adapty_sdk_key)
            val config = AdaptyConfig.Builder(adaptyID).build()
            Adapty.activate(applicationContext, config)

            checkBillingStatus()

            if (ageControlManager.arePersonalizedAdsAllowed()) {
                val adjustID = getString(R.string.adjust_id)
                val config = AdjustConfig(this, adjustID, AdjustConfig.ENVIRONMENT_PRODUCTION)
                Adjust.initSdk(config)
            } else {
                Log.d("AdjustSDK", "Skipping Adjust SDK initialization, personalized ads not allowed")
            }

            // Inicializácia Facebook SDK - len ak je povolené tracking
            if (ageControlManager.areTrackingIdentifiersAllowed()) {
                initializeFacebookSdk()
            } else {
                Log.d("FacebookSDK", "Skipping Facebook SDK initialization, tracking not allowed")
            }
        }
        
        // Inicializácia Quimera SDK len pre ADULT
        if (cachedMode == AgeControlManager.AppAgeMode.ADULT) {
            checkBillingStatus()

            // Quimera starts only on a fresh launch, not when the activity is recreated from saved
            // state.
            if (savedState == null) {
                QuimeraInit.initQuimeraSdk(applicationContext)
            }
        }
        else{
            checkBillingStatus()
        }
    }

    private fun initializeFacebookSdk() {
        try {
            Log.d("FacebookSDK", "Starting Facebook SDK initialization...")
            
            // Inicializácia Facebook SDK
            FacebookSdk.setAutoInitEnabled(true)
            Log.d("FacebookSDK", "Auto initialization enabled")
            
            FacebookSdk.fullyInitialize()
            
            // Overenie inicializácie
            val appId = FacebookSdk.getApplicationId()
            // A null application ID makes !! throw, and the catch below only logs, so a Facebook
            // failure never stops the splash; AppEventsLogger is activated only for a non-empty
            // ID.
            if (appId?.isNotEmpty()!!) {
                Log.d("FacebookSDK", "Facebook SDK Meta initialized successfully")
                Log.d("FacebookSDK", "Application ID: $appId")
                
                // Aktiváciu Events Logging pre Facebook SDK Meta
                AppEventsLogger.activateApp(this.application)
                Log.d("FacebookSDK", "App Events Logger activated")
            } else {
                Log.e("FacebookSDK", "Facebook SDK initialization failed - Application ID is null or empty")
            }
        } catch (e: Exception) {
            Log.e("FacebookSDK", "Error initializing Facebook SDK: ${e.message}", e)
        }
    }

    private fun initCounter() {
        // With maxProgress 6000, totalSeconds is 6 and integer division gives scale = 100 / 6 =
        // 16. Tick labels therefore move in steps of 16 and never pass 96, and onFinish writes
        // 100% itself.
        val totalSeconds = (maxProgress / 1000).toInt()
        val scale = 100 / totalSeconds

        // Ticks every 1000 ms across 6000 ms; the bar is driven by milliseconds while the label is
        // driven by whole seconds.
        counter = object : CountDownTimer(maxProgress, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // The bar counts elapsed milliseconds against max = 6000. At millisUntilFinished =
                // 4000 it shows 2000.
                pb.progress = (maxProgress - millisUntilFinished).toInt()
                val second = (millisUntilFinished / 1000).toInt()
                // For example, millisUntilFinished = 4000 gives second = 4 and
                // progressPercent = (6 - 4) * 16 = 32.
                val progressPercent = (totalSeconds - second) * scale
                percent.text = "$progressPercent%"
            }
            override fun onFinish() {
                pb.progress = maxProgress.toInt()
                percent.text = "100%"
                // Navigation happens only here, after the full countdown has run.
                finishSplash()
            }
        }.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A splash that is left or recreated neither finishes its age check nor moves on.
        scope.cancel()
        counter?.cancel()
    }

    /**
     * Chooses the next screen from stored flags. If onboarding was not seen, it opens
     * OnBoardingActivity. If onboarding was seen but the tutorial was not, it opens
     * OnBoarding4Activity. If both were seen, it opens MainActivity. In the last two cases,
     * non-premium users also get PaywallUi for the default placement stacked on top, so leaving
     * the paywall returns to the screen beneath.
     */
    private fun finishSplash() {
        if (AppPreferences.getInstance(this).getBoolean("isOnBoardingActivitySeen",false)){

            if(AppPreferences.getInstance(this).getBoolean("isTutorialSeen",false)){
                if (AppPreferences.getInstance(MainApplication.appContext!!).getBoolean("isPremium",false)){
                    startActivity(Intent(this, MainActivity::class.java))
                } else{
                    val intents = arrayOf(
                        Intent(this, MainActivity::class.java),
                        Intent(this, PaywallUi::class.java).putExtra(MyConstants.PAYWALL_TYPE, MyConstants.PLACEMENT_DEFAULT)
                    )
                    startActivities(intents)
                }
            } else{
                if(AppPreferences.getInstance(MainApplication.appContext!!).getBoolean("isPremium",false)){
                    startActivity(Intent(this, OnBoarding4Activity::class.java))
                }
                else{
                    val intents = arrayOf(
                        Intent(this, OnBoarding4Activity::class.java),
                        Intent(this, PaywallUi::class.java)
                            .putExtra(MyConstants.PAYWALL_TYPE, MyConstants.PLACEMENT_DEFAULT)
                            .putExtra("from", "onBoarding"))
                    startActivities(intents)
                }

            }

        } else startActivity(Intent(this, OnBoardingActivity::class.java))

        // The splash finishes on every path, so it does not stay in the back stack.
        finish()
    }

    /**
     * Marks the user as premium when any subscription in the Adapty profile is active or the
     * "premium" access level is active, and saves the result as isPremium. A null profile or an
     * error result leaves the stored flag as it was.
     */
    private fun checkBillingStatus() {
        Adapty.getProfile { result ->
            when (result) {
                is AdaptyResult.Success -> {
                    val profile = result.value
                    if (profile != null) {
                        for (subscription in profile.subscriptions.values) {
                            if (subscription != null) {
                                Log.e("isPurchase", ">2" + subscription.isActive)
                                if (subscription.isActive) {
                                    isPurActive = true;
                                }
                            }
                        }
                        if (profile.accessLevels["premium"] != null && profile.accessLevels["premium"]!!.isActive) {
                            Log.e("ispurchase", ">3" + profile.accessLevels["premium"]!!.isActive)
                            isPurActive = true;
                        }
                        if (isPurActive) {
                            AppPreferences.getInstance(MainApplication.appContext!!).saveData("isPremium", true)
                            Log.e("isSubActive", ">true")
                        } else {
                            AppPreferences.getInstance(MainApplication.appContext!!).saveData("isPremium", false)
                            Log.e("isSubActive", ">false")
                        }
                    }
                }

                is AdaptyResult.Error -> {
                    Log.e("isPurchase", "Error" + result.error)
                }
            }
        }
    }
}
