package com.milavia.quimera

import android.app.Application
import com.android.billingclient.api.Purchase
import com.gartavio.rokuremote.quimera.QuimeraInit
import com.milavia.quimera.modules.Init
import com.milavia.quimera.tools.Token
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import standin.QuimeraBackendStandIn

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QuimeraTest {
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
        assertEquals(listOf("init/config", "login", "first_open"), backend.calls())
        assertEquals(setOf("manufacturer", "bundle_id", "device_name", "version_sdk", "store"), backend.params("login")!!.keys)
        val firstOpen = backend.params("first_open")!!
        assertEquals(setOf("user_id", "manufacturer", "old_manufacturer", "referrer", "lang", "version_os", "app_versions"), firstOpen.keys)
        assertEquals("user-1", firstOpen["user_id"])
        assertTrue(firstOpen["app_versions"]!!.contains(";com.squareup.retrofit2:retrofit:2.9.0;"))

        assertEquals(listOf("init/config", "open_app"), callsOf { QuimeraInit.initQuimeraSdk(app).join() })
        assertEquals("user-1", backend.params("open_app")!!["user_id"])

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
        repeat(4) { backend.failNext("init/config", "003") }
        assertEquals(List(4) { "init/config" }, callsOf { Init.config(false, false, false, 0) })
        assertTrue(SDKConfig.configErrorFlag)
        assertFalse(SDKConfig.configLandedState)
        assertEquals(1, reports())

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
        val handling = mapOf(
            "001" to listOf("open_app"),
            "003" to listOf("open_app", "login", "open_app"),
            "005" to listOf("open_app", "init/config", "open_app"),
            "010" to listOf("open_app", "open_app"))
        for ((code, calls) in handling) {
            backend.failNext("open_app", code)
            assertEquals(code, calls, callsOf { Init.open_app(0) })
        }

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
        SDKConfig.configWW = null
        SDKConfig.privateDict = mutableMapOf()
        SDKConfig.tokens = Token()
        assertEquals(listOf("purchases/purchase"), callsOf { QuimeraInit.userPurchased(app, purchase)!!.join() })
        assertEquals(purchase.originalJson, backend.params("purchases/purchase")!!["purchase_json"])

        SDKConfig.sharedPreferences.edit().remove("privateDict").commit()
        assertEquals(listOf("init/config"), callsOf { assertTrue(SDKConfig.recoverState()) })
    }
}
