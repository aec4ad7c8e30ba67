package com.gartavio.rokuremote

import android.content.Intent
import android.os.Looper.getMainLooper
import com.adapty.Adapty
import com.adapty.models.AdaptyProfile
import com.gartavio.rokuremote.Utils.AppPreferences
import com.google.firebase.FirebaseApp
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.ConfigCacheClient
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigStorageClient
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Shared steps of the start tests: Robolectric keeps library statics between tests, so each starts fresh. */
internal object StartTestKit {
    fun fresh() {
        FirebaseApp.clearInstancesForTest()
        ConfigCacheClient.clearInstancesForTest()
        ConfigStorageClient.clearInstancesForTest()
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication())
        MainApplication.ageControlManager = null
        Adapty.profile = AdaptyProfile(emptyMap(), emptyMap())
    }

    /** Runs the main looper (advancing the clock by [step] ms a turn) beside real background threads. */
    fun waitFor(step: Long = 0, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            if (step > 0) shadowOf(getMainLooper()).idleFor(Duration.ofMillis(step)) else shadowOf(getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(10)
        }
        return false
    }

    /** Remote config values as a successful fetch would have activated them. */
    fun remoteConfig(vararg values: Pair<String, String>) {
        val field = FirebaseRemoteConfig::class.java.getDeclaredField("activatedConfigsCache").apply { isAccessible = true }
        val task = (field.get(FirebaseRemoteConfig.getInstance()) as ConfigCacheClient)
            .put(ConfigContainer.newBuilder().replaceConfigsWith(mapOf(*values)).build())
        waitFor { task.isComplete }
    }

    /** Makes this install a tester (remote config) whose simulated age signal is [signal]. */
    fun testerSignal(signal: String) =
        remoteConfig("GPS135_tester_installs" to "[\"${installId()}\"]", "GPS135_testing_signals" to "{\"$signal\":true}")

    fun installId(): String = FirebaseInstallations.getInstance().id.also { t -> waitFor { t.isComplete } }.result

    fun prefs() = AppPreferences.getInstance(RuntimeEnvironment.getApplication())

    /** Starts the app as the launcher does and runs it until the splash has moved on or [until] holds. */
    fun launch(until: (SplashActivity) -> Boolean = { it.isFinishing }): SplashActivity {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(RuntimeEnvironment.getApplication(), SplashActivity::class.java.name)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
        waitFor(200) { until(splash) }
        return splash
    }

    /** Simple class names of the activities [activity] started (Robolectric records startActivities top first), sorted. */
    fun started(activity: android.app.Activity): List<String> =
        generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component!!.className.substringAfterLast('.') }.toList().sorted()
}
