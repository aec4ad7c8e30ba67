/*
 * Robolectric tests of the Quimera SDK as the app starts it through QuimeraInit, run against a
 * local HTTP backend started per test on a free loopback port and named in the "quimera.base.url"
 * property. setUp resets the static SDKConfig fields and runs init, so each test begins after
 * init/config, login and first_open with an empty log. Tests queue failures with failNext. They
 * then compare the endpoints a block called, via callsOf, check the params of the latest call, and
 * count crash reports logged under the Quimera tag.
 */
package com.milavia.quimera

import android.app.Application
import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Looper
import com.android.billingclient.api.Purchase
import com.gartavio.rokuremote.quimera.QuimeraInit
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService
import com.milavia.quimera.modules.Init
import com.milavia.quimera.tools.Token
import com.milavia.quimera.tools.Tools
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import standin.QuimeraBackendStandIn

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QuimeraTest {
    /**
     * A fresh backend has no users, so the first login gets "user-" plus a count of 0 plus one:
     * user-1.
     */
    private lateinit var backend: QuimeraBackendStandIn
    private val app get() = RuntimeEnvironment.getApplication()
    private val purchase = Purchase("""{"orderId":"GPA.1","productId":"yearly","purchaseToken":"t1"}""", "sig")

    @Before
    fun setUp() {
        backend = QuimeraBackendStandIn.start()
        System.setProperty("quimera.base.url", backend.baseUrl())
        SDKConfig.attemptTime.fill(0)
        SDKConfig.configWW = null
        SDKConfig.configErrorFlag = false
        SDKConfig.privateDict = mutableMapOf()
        // The log is cleared after init so that reports() counts only what the test itself
        // triggers.
        runBlocking { QuimeraInit.initQuimeraSdk(app).join() }
        ShadowLog.clear()
    }

    @After
    fun tearDown() {
        backend.stop()
        System.clearProperty("quimera.base.url")
    }

    private fun reports() = ShadowLog.getLogsForTag("Quimera").count { it.msg.startsWith("Crashlytics report") }

    /** Runs [block] and returns the endpoints it called. */
    private fun callsOf(block: suspend () -> Unit): List<String> {
        val before = backend.calls().size
        runBlocking { block() }
        return backend.calls().drop(before)
    }

    @Test
    fun startLaunchAndPurchaseReports() {
        // Login sends exactly the five params that the config's events list names for it.
        assertEquals(listOf("init/config", "login", "first_open"), backend.calls())
        assertEquals(setOf("manufacturer", "bundle_id", "device_name", "version_sdk", "store"), backend.params("login")!!.keys)
        val firstOpen = backend.params("first_open")!!
        assertEquals(setOf("user_id", "manufacturer", "old_manufacturer", "referrer", "lang", "version_os", "app_versions"), firstOpen.keys)
        assertEquals("user-1", firstOpen["user_id"])
        assertTrue(firstOpen["app_versions"]!!.contains(";com.squareup.retrofit2:retrofit:2.9.0;"))

        // A second init fetches config again and sends open_app instead of logging in.
        assertEquals(listOf("init/config", "open_app"), callsOf { QuimeraInit.initQuimeraSdk(app).join() })
        assertEquals("user-1", backend.params("open_app")!!["user_id"])

        // Keys are the response_code each report must send; each report must make exactly one
        // call, to purchases/purchase.
        val reported = mapOf<String, suspend () -> Unit>(
            "0" to { QuimeraInit.userPurchased(app, purchase)!!.join() },
            "1" to { QuimeraInit.userCancelBilling(app)!!.join() },
            "6" to { QuimeraInit.billingError(app)!!.join() })
        for ((code, report) in reported) {
            assertEquals(listOf("purchases/purchase"), callsOf(report))
            assertEquals(code, backend.params("purchases/purchase")!!["response_code"])
        }
        assertTrue(backend.params("purchases/purchase")!!.getValue("user_id") == "user-1")
    }

    @Test
    fun configRetriesOrReportsItsErrors() {
        // Four 003 faults give four config calls, then the error flag, no landed state and one
        // crash report.
        repeat(4) { backend.failNext("init/config", "003") }
        assertEquals(List(4) { "init/config" }, callsOf { Init.config(false, false, false, 0) })
        assertTrue(SDKConfig.configErrorFlag)
        assertFalse(SDKConfig.configLandedState)
        assertEquals(1, reports())
        // the tokens went with the reset: open_app's 005 reloads config, which lands, so it is sent again
        assertEquals(listOf("open_app", "init/config", "open_app"), callsOf { Init.open_app(0) })

        // These codes end after one config call with no retry and no error flag; resetting the
        // flag and log each round keeps each round's report count separate.
        for (code in listOf("001", "002", "027")) {
            SDKConfig.configErrorFlag = false
            ShadowLog.clear()
            backend.failNext("init/config", code)
            assertEquals(listOf("init/config"), callsOf { Init.config(false, false, false, 0) })
            assertFalse(SDKConfig.configErrorFlag || SDKConfig.configLandedState)
            assertEquals(1, reports())
        }
    }

    @Test
    fun apiCallErrorCodesAndMissingEvent() {
        // Calls per open_app fault: 001 stops, 003 logs in for a new token pair and retries, 005
        // reloads config and retries, and 010 simply retries.
        val handling = mapOf(
            "001" to listOf("open_app"),
            "003" to listOf("open_app", "login", "open_app"),
            "005" to listOf("open_app", "init/config", "open_app"),
            "010" to listOf("open_app", "open_app"))
        for ((code, calls) in handling) {
            backend.failNext("open_app", code)
            assertEquals(code, calls, callsOf { Init.open_app(0) })
        }
        // Four 003 faults in a row give three login-and-retry rounds, then the fourth fault stops
        // it: seven calls in all.
        repeat(4) { backend.failNext("open_app", "003") }
        val lastAttempt = CompletableFuture.supplyAsync { callsOf { Init.open_app(0) } } // off the test thread: a hang fails
        assertEquals(List(3) { listOf("open_app", "login") }.flatten() + "open_app", lastAttempt.get(30, TimeUnit.SECONDS))

        // With no config, open_app fetches it first; when that fetch fails with 001, open_app is
        // never sent, and both reports come from this call because the log was just cleared.
        SDKConfig.configWW = null
        assertEquals(listOf("init/config", "open_app"), callsOf { Init.open_app(0) })
        SDKConfig.configWW = null
        backend.failNext("init/config", "001")
        ShadowLog.clear()
        assertEquals(listOf("init/config"), callsOf { Init.open_app(0) })
        assertEquals(2, reports())
    }

    @Test
    fun stateIsRecoveredFromSavedStateOrConfig() {
        // The purchase still goes out as one call. The backend answers missing tokens with 005 and
        // bad ones with 003, and either would add calls, so valid tokens were recovered without a
        // config request.
        SDKConfig.configWW = null
        SDKConfig.privateDict = mutableMapOf()
        SDKConfig.tokens = Token()
        assertEquals(listOf("purchases/purchase"), callsOf { QuimeraInit.userPurchased(app, purchase)!!.join() })
        assertEquals(purchase.originalJson, backend.params("purchases/purchase")!!["purchase_json"])

        // commit() writes synchronously, so with "privateDict" gone, recoverState needs a config
        // call and still returns true.
        SDKConfig.sharedPreferences.edit().remove("privateDict").commit()
        assertEquals(listOf("init/config"), callsOf { assertTrue(SDKConfig.recoverState()) })
    }

    /** An ERROR or an unreadable answer is no login, and an answer without tokens keeps the ones held. */
    @Test
    fun failedLoginReturnsNoUserAndKeepsTheSession() {
        // Each fault costs one login call returning false; the backend keeps every token pair it
        // issued, so the single open_app call shows the SDK still sends the pair it held.
        for (fault in listOf("001", "<html>Bad gateway</html>")) {
            backend.failNext("login", fault)
            assertEquals(listOf("login"), callsOf { assertFalse(fault, Init.login(0, false)) })
        }
        assertEquals(listOf("open_app"), callsOf { Init.open_app(0) })
    }

    @Test
    fun adsReferrerIsReadOnceTheServiceAnswers() {
        val vending = ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService")
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = vending.packageName; versionCode = 80837300 })
        shadowOf(app.packageManager).addServiceIfNotPresent(vending)
        shadowOf(app.packageManager).addIntentFilterForService(vending, IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"))
        // the Play Store's referrer service, answering its one call (c) on the main thread
        shadowOf(app).setComponentNameAndServiceForBindService(vending, object : IGetInstallReferrerService.Stub() {
            override fun c(request: Bundle) = Bundle().apply {
                putString("install_referrer", "utm_source=ads")
                putString("install_version", "1.0")
                putLong("referrer_click_timestamp_seconds", 1)
                putLong("referrer_click_timestamp_server_seconds", 2)
                putLong("install_begin_timestamp_seconds", 3)
                putLong("install_begin_timestamp_server_seconds", 4)
            }
        })
        val referrer = CompletableFuture.supplyAsync { Tools.getGoogleAdsReferrer() }
        // The main looper, where the service answers, is idled up to 500 times with 10 ms sleeps,
        // about five seconds; an unfinished read gives "still waiting" and fails the equality
        // instead of blocking.
        repeat(500) { if (!referrer.isDone) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } }
        // Bundle keys come back as camelCase query params after "?", in a fixed order that differs
        // from the order they were put in.
        assertEquals("?installReferrer=utm_source=ads&referrerClickTimestampSeconds=1&referrerClickTimestampServerSeconds=2" +
            "&installBeginTimestampSeconds=3&installBeginTimestampServerSeconds=4&installVersion=1.0", referrer.getNow("still waiting"))
    }
}
