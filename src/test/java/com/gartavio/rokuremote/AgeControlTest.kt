/*
 * Robolectric tests of age-mode resolution in AgeControlManager, tester-list parsing in
 * FirebaseUtils and the dialogs of AgeControlUIHelper. Each test starts from StartTestKit.fresh().
 * testerSignal sets the status the manager sees in test mode, and prefs() exposes what it
 * persisted, so the assertions cover both the returned mode and the stored keys.
 */
package com.gartavio.rokuremote

import android.os.Looper.getMainLooper
import android.widget.TextView
import com.gartavio.rokuremote.StartTestKit.prefs
import com.gartavio.rokuremote.StartTestKit.testerSignal
import com.gartavio.rokuremote.StartTestKit.waitFor
import com.gartavio.rokuremote.Utils.AgeControlManager
import com.gartavio.rokuremote.Utils.AgeControlManager.AppAgeMode.ADULT
import com.gartavio.rokuremote.Utils.AgeControlManager.AppAgeMode.BLOCKED
import com.gartavio.rokuremote.Utils.AgeControlManager.AppAgeMode.MINOR
import com.gartavio.rokuremote.Utils.AgeControlUIHelper
import com.gartavio.rokuremote.Utils.FirebaseUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AgeControlTest {
    @Before fun setUp() = StartTestKit.fresh()

    /**
     * Runs resolveAgeMode on an IO coroutine while waitFor polls for completion. The awaited
     * result must equal cachedMode. Passing an existing manager resolves that same instance again,
     * which keeps its errorCode and cached state in play.
     */
    private fun resolveNew(manager: AgeControlManager = AgeControlManager(RuntimeEnvironment.getApplication())): AgeControlManager = manager.also { m ->
        val mode = CoroutineScope(Dispatchers.IO).async { m.resolveAgeMode() }
        assertTrue(waitFor { mode.isCompleted })
        assertEquals(m.cachedMode, runBlocking { mode.await() })
    }

    @Test fun statusesMapToModes() {
        // With no tester signal the mode is ADULT and "age_control_mode" stays unset.
        assertEquals(ADULT, resolveNew().cachedMode)
        assertNull("not a tester and production signal off: nothing persisted", prefs().getString("age_control_mode"))
        // Each signal maps to a mode and to lastResolvedStatus. For example, VERIFIED gives ADULT
        // with 0, SUPERVISED_APPROVAL_DENIED gives BLOCKED with 3, and UNKNOWN gives MINOR with 4.
        for ((signal, mode, status) in listOf(Triple("VERIFIED", ADULT, 0), Triple("SUPERVISED", MINOR, 1),
                Triple("SUPERVISED_APPROVAL_PENDING", MINOR, 2), Triple("SUPERVISED_APPROVAL_DENIED", BLOCKED, 3), Triple("UNKNOWN", MINOR, 4))) {
            testerSignal(signal)
            val manager = resolveNew()
            assertEquals(signal, mode, manager.cachedMode)
            assertEquals(status, manager.lastResolvedStatus)
            assertTrue(manager.isInTestMode)
        }
    }

    @Test fun errorsFallBackByBlockedFlagAndAdultTtl() {
        // A network error falls back to MINOR and records ERROR_NETWORK_ERROR with a retryCount of
        // 1.
        testerSignal("NETWORK_ERROR")
        val failing = resolveNew()
        assertEquals(MINOR, failing.cachedMode)
        assertEquals(AgeControlManager.ERROR_NETWORK_ERROR, failing.errorCode)
        assertEquals(1, failing.retryCount)

        // The stored AdultMode survives an error only while recent. Saved 3 hours ago (3 ×
        // 3,600,000 ms earlier) it still gives ADULT, while 13 hours ago it gives MINOR.
        for ((hoursAgo, mode) in listOf(3L to ADULT, 13L to MINOR)) {
            prefs().saveData("age_control_mode", "AdultMode")
            prefs().saveData("age_control_last_resolve_time", (System.currentTimeMillis() - hoursAgo * 3_600_000).toString())
            assertEquals(mode, resolveNew().cachedMode)
        }

        // A denied status persists "age_control_is_blocked". A new manager then starts BLOCKED
        // before resolving, stays BLOCKED on a network error, and returns to ADULT with errorCode
        // cleared once VERIFIED comes back.
        testerSignal("SUPERVISED_APPROVAL_DENIED")
        resolveNew()
        assertTrue(prefs().getBoolean("age_control_is_blocked"))
        testerSignal("NETWORK_ERROR")
        assertEquals(BLOCKED, AgeControlManager(RuntimeEnvironment.getApplication()).cachedMode)
        val blocked = resolveNew()
        assertEquals(BLOCKED, blocked.cachedMode)
        testerSignal("VERIFIED")
        assertEquals(ADULT, resolveNew(blocked).cachedMode)
        assertNull(blocked.errorCode)
    }

    @Test fun cancelledCheckPersistsNoFallback() {
        testerSignal("VERIFIED")
        val manager = AgeControlManager(RuntimeEnvironment.getApplication())
        val check = CoroutineScope(Dispatchers.IO).launch { manager.resolveAgeMode(60_000) }
        // The install id and the API's answer both come on the main thread: it turns a task at a time until the API is
        // asked, no further (a whole idle could also run the answer that the check posts meanwhile)
        val asked = { ShadowLog.getLogsForTag("AgeControlManager").any { it.msg.startsWith("TEST MODE: Using") } }
        val looper = shadowOf(getMainLooper())
        // Up to 2000 rounds of 10 ms, each running at most one queued main-thread task, stop as
        // soon as the "TEST MODE: Using" log line shows the API was asked.
        repeat(2000) { if (!asked()) { if (!looper.isIdle) looper.runOneTask(); Thread.sleep(10) } }
        assertTrue(asked())
        // Cancelling after the API is asked must leave no errorCode and no persisted mode.
        check.cancel()
        runBlocking { check.join() }
        assertNull(manager.errorCode)
        assertNull(prefs().getString("age_control_mode"))
    }

    @Test fun testerListParsing() {
        StartTestKit.remoteConfig("GPS135_tester_installs" to "[\"a\",\"b\"]")
        // Only an exact id from the JSON string array matches; "c", the empty string and null do
        // not.
        assertTrue(FirebaseUtils.isInstallIdInTesterList("b"))
        assertFalse(FirebaseUtils.isInstallIdInTesterList("c") || FirebaseUtils.isInstallIdInTesterList("") || FirebaseUtils.isInstallIdInTesterList(null))
        // An empty array, a truncated array, an object and an array of objects all yield false.
        for (bad in listOf("[]", "[", "{\"a\":1}", "[{\"a\":1}]")) {
            StartTestKit.remoteConfig("GPS135_tester_installs" to bad)
            assertFalse(bad, FirebaseUtils.isInstallIdInTesterList("a"))
        }
    }

    @Test fun errorBannerIsSuppressedByCodeAndRetryCount() {
        val activity = Robolectric.buildActivity(OnBoarding4Activity::class.java).setup().get()
        // Code -100 shows from 3 retries, -8 from 5, and -3 at 0. The last dialog shown, for -3,
        // must carry the age_control_error_network text.
        for ((code, retries, shown) in listOf(Triple(-100, 2, false), Triple(-100, 3, true), Triple(-8, 4, false), Triple(-8, 5, true), Triple(-3, 0, true))) {
            val before = ShadowDialog.getShownDialogs().size
            AgeControlUIHelper.showErrorBanner(activity, code, retries)
            assertEquals("$code/$retries", if (shown) before + 1 else before, ShadowDialog.getShownDialogs().size)
        }
        assertEquals(activity.getString(R.string.age_control_error_network),
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
    }

    @Test fun aSecondBlockedDialogCanStillBeDismissed() {
        val activity = Robolectric.buildActivity(OnBoarding4Activity::class.java).setup().get()
        // Showing the blocked message twice and then dismissing must close the latest dialog.
        AgeControlUIHelper.showBlockedModeMessage(activity, 3)
        AgeControlUIHelper.showBlockedModeMessage(activity, 3)
        shadowOf(getMainLooper()).idle()
        AgeControlUIHelper.dismissBlockedDialog()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
