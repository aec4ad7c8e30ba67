/*
 * Runs process-wide setup for the app: it installs multidex, publishes the application context
 * through the companion, and makes sure a persistent user id exists in preferences. Activity
 * callbacks record the most recently started activity and forward resume and pause to Adjust when
 * the age manager allows personalized ads. Each time the process comes to the foreground, it
 * reruns the age check and shows a blocked message or an error banner on the recorded activity.
 * The recorded activity and the externally assigned ageControlManager are the state shared between
 * these paths, and both may be null.
 */
package com.gartavio.rokuremote

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.adapty.Adapty
import com.adapty.utils.AdaptyResult
import com.adjust.sdk.Adjust
import com.gartavio.rokuremote.Utils.AgeControlManager
import com.gartavio.rokuremote.Utils.AgeControlUIHelper
import com.gartavio.rokuremote.Utils.AppPreferences
import com.gartavio.rokuremote.Utils.StatusBarUtils
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Registers itself for activity callbacks in onCreate, while process-level events arrive through a
 * separate DefaultLifecycleObserver.
 */
class MainApplication : MultiDexApplication(), Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * A SupervisorJob keeps one failed recheck coroutine from cancelling the scope for later
     * foreground events, and the Main dispatcher starts launched work on the main thread.
     */
    private val applicationScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    companion object {
        @JvmStatic
        var appContext: Context? = null
            private set
        @JvmStatic
        var ageControlManager: AgeControlManager? = null
    }
    /**
     * Holds the last activity that reached onStart; no callback here resets it when activities
     * stop or are destroyed.
     */
    var currentActivity: Activity? = null

    private var isPurActive = false
    private var first = true

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installing in attachBaseContext loads the secondary dex files before onCreate runs any
        // code that lives in them.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        appContext = this

        // Makes the onActivity callbacks below fire for every activity in the process.
        registerActivityLifecycleCallbacks(this)

        val lifecycleObserver: DefaultLifecycleObserver = object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                super.onCreate(owner)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
            }

            override fun onPause(owner: LifecycleOwner) {
                super.onPause(owner)

            }

            override fun onResume(owner: LifecycleOwner) {
                super.onResume(owner)
            }

            override fun onStop(owner: LifecycleOwner) {
                super.onStop(owner)
            }

            override fun onStart(owner: LifecycleOwner) {
                super.onStart(owner)
                // Process-level onStart fires when the app as a whole enters the foreground,
                // including the first launch.
                onMoveToForeground()  // Handle foreground recheck
            }
        }
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)

        // Runs once per process creation, so a missing id is generated on the first launch after
        // preferences are cleared.
        setUserInfo()
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        // Every created activity gets the same status bar drawable and colour.
        StatusBarUtils.applyEdgeToEdge(activity, AppCompatResources.getDrawable
            (activity, R.drawable.statusbar_bg), R.color.colorSplash)
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity

    }

    override fun onActivityResumed(activity: Activity) {
        // A null manager makes the comparison false, so Adjust is skipped until a manager exists
        // and allows personalized ads.
        if (ageControlManager?.arePersonalizedAdsAllowed() == true) {
            Adjust.onResume()

        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (ageControlManager?.arePersonalizedAdsAllowed() == true) {
            Adjust.onPause()
        }

    }


    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}




    private fun onMoveToForeground() {
        // Recheck the age mode only when a manager and a current activity exist
        ageControlManager?.let { manager ->
            if (currentActivity != null) {
                // The recheck and both follow-up checks run inside this coroutine, so they see the
                // mode the manager returned for this foreground event.
                applicationScope.launch {
                    val mode = manager.onForegroundRecheck()
                    if (mode == AgeControlManager.AppAgeMode.BLOCKED) {
                        // currentActivity is read again when the UI block runs and may have
                        // changed since the launch, and the non-null assertion inside relies on it
                        // still being set.
                        currentActivity?.runOnUiThread {
                            manager.lastResolvedStatus?.let { status ->
                                if (status == 3) {
                                    AgeControlUIHelper.showBlockedModeMessage(
                                        currentActivity!!,
                                        status
                                    )  // Show blocked message on UI thread
                                }
                            }
                        }
                    }

                    // Handle error message display
                    manager.errorCode?.let { errorCode ->
                        if (mode == AgeControlManager.AppAgeMode.MINOR) {
                            currentActivity?.runOnUiThread {
                                val retryCount = manager.retryCount
                                AgeControlUIHelper.showErrorBanner(
                                    currentActivity!!,
                                    errorCode,
                                    retryCount
                                )
                            }
                        }
                    }
                }
            }

        }
    }


    fun setUserInfo() {
        var userId = AppPreferences.getInstance(this).getString("mtUserId")
        // A null or empty stored value both trigger generation, so an empty id is never kept as
        // valid.
        if (userId == null || userId.isEmpty()) {
            try {
                userId = generateUserID()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The id is saved even if generation threw, in which case the original null or empty
            // value is written back.
            AppPreferences.getInstance(this).saveData("mtUserId", userId)
        }
    }


    @Throws(Exception::class)
    fun generateUserID(): String {
        val uuid = UUID.randomUUID().toString()
        // A 36-character UUID such as 1b4e28ba-2fa1-11d2-883f-0016d3cca427 becomes the
        // 32-character 1B4E28BA2FA111D2883F0016D3CCA427, and Locale.ROOT keeps the case mapping
        // independent of the device language.
        return uuid.replace("-", "").uppercase(Locale.ROOT)
    }


    private fun checkBillingStatus() {
        Adapty.getProfile { result ->
            when (result) {
                is AdaptyResult.Success -> {
                    val profile = result.value
                    for (subscription in profile.subscriptions.values) {
                        Log.e("isPurchase_appclass", ">2" + subscription.isActive)
                        if (subscription.isActive) {
                            isPurActive = true
                        }
                    }
                    val level = profile.accessLevels["premium"]
                    if (level != null) {
                        if (level.isActive) {
                            val level2 = profile.accessLevels["premium"]
                            Log.e("ispurchase_appclass", ">3" + level2?.isActive)
                            isPurActive = true
                        }
                    }

                    if (isPurActive) {
                        AppPreferences.getInstance(appContext!!).saveData("isPremium", true)
                        Log.e("isSubActive_appclass", ">true")
                    } else {
                        AppPreferences.getInstance(appContext!!).saveData("isPremium", false)
                        Log.e("isSubActive_appclass", ">false")
                    }

                }
                is AdaptyResult.Error -> {

                    val error = result.error
                    // handle the error
                    Log.e("isPurchase", "Error" + error)
                }
            }
        }
    }

}
