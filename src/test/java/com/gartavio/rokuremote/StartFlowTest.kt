/*
 * Runs the start-up flow through splash, onboarding, paywall, tutorial and main, with routing by
 * saved flags and Adapty premium. It also covers age-control dialogs driven by tester remote
 * config, and a splash that is left before it moves on. Each test first resets library statics
 * with StartTestKit.fresh. The first test points the app at a local QuimeraBackendStandIn through
 * a system property. waitFor idles the main looper while background threads run.
 */
package com.gartavio.rokuremote

import android.content.ContextWrapper
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.adapty.Adapty
import com.adapty.models.AdaptyProfile
import com.gartavio.rokuremote.StartTestKit.launch
import com.gartavio.rokuremote.StartTestKit.prefs
import com.gartavio.rokuremote.StartTestKit.started
import com.gartavio.rokuremote.StartTestKit.waitFor
import com.gartavio.rokuremote.Utils.AgeControlManager
import com.gartavio.rokuremote.Utils.MyConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.QuimeraBackendStandIn
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartFlowTest {
    @Before fun setUp() = StartTestKit.fresh()

    @Test fun firstLaunchRunsOnboardingAndTutorialToMainWithPaywall() {
        val quimera = QuimeraBackendStandIn.start()
        // The property is set before launch so the app talks to the local server.
        System.setProperty("quimera.base.url", quimera.baseUrl())
        val splash = launch()
        // A first launch makes exactly these three calls, in this order.
        assertTrue(waitFor { quimera.calls() == listOf("init/config", "login", "first_open") })
        val userId = prefs().getString("mtUserId")
        // The user id is 32 characters and must survive a second launch unchanged.
        assertEquals(32, userId!!.length)
        assertEquals(ContextCompat.getColor(splash, R.color.colorSplash), splash.window.navigationBarColor)
        val onboardingIntent = shadowOf(splash).nextStartedActivity
        assertEquals(OnBoardingActivity::class.java.name, onboardingIntent.component!!.className)

        // Built with the intent the splash started, so its extras reach onboarding.
        val onboarding = Robolectric.buildActivity(OnBoardingActivity::class.java, onboardingIntent).setup().get()
        val pager = onboarding.findViewById<ViewPager2>(R.id.view_pager_tutorial)
        for (page in 0..2) {
            // A 100 ms clock step lets the pager's scroll settle until the page is current and its
            // holder is bound.
            waitFor(100) { pager.currentItem == page && holder(pager, page) != null }
            holder(pager, page)!!.itemView.findViewById<View>(R.id.btn_continue).performClick()
        }
        assertTrue(prefs().getBoolean("isOnBoardingActivitySeen"))
        // Leaving onboarding starts OnBoarding4Activity and the paywall together.
        assertEquals(listOf("OnBoarding4Activity", "PaywallUi"), started(onboarding))

        val four = Robolectric.buildActivity(OnBoarding4Activity::class.java).setup().get()
        four.findViewById<View>(R.id.btn_continue).performClick()
        assertEquals(listOf("TutorialActivity"), started(four))

        val tutorial = Robolectric.buildActivity(TutorialActivity::class.java).setup().get()
        for (page in 0..2) {
            waitFor(100) { tutorial.tutorialViewPager.currentItem == page && tutorial.fragments[page].view != null }
            val view = tutorial.fragments[page].requireView()
            // On every page, tapping rl_third shows iv_third and hides iv_first.
            view.findViewById<View>(R.id.rl_third).performClick()
            assertEquals(View.VISIBLE, view.findViewById<View>(R.id.iv_third).visibility)
            assertEquals(View.GONE, view.findViewById<View>(R.id.iv_first).visibility)
        }
        // Robolectric leaves every window's visibility GONE, so an ImageView's drawable (Lottie's) is never
        // made visible; do what Android does when the page shows, and the started animation runs.
        waitFor(100) { tutorial.fragments[3].view?.findViewById<ImageView>(R.id.loading_animation)?.drawable != null }
        tutorial.fragments[3].requireView().findViewById<ImageView>(R.id.loading_animation).drawable.setVisible(true, false)
        // Once the drawable is visible its animation runs, and its end finishes the tutorial.
        assertTrue(waitFor(100) { tutorial.isFinishing })
        assertTrue(prefs().getBoolean("isTutorialSeen"))
        assertEquals(listOf("MainActivity", "PaywallUi"), started(tutorial))

        // A later launch keeps the id and ends with the open_app call.
        launch()
        assertEquals(userId, prefs().getString("mtUserId"))
        assertTrue(waitFor { quimera.calls().last() == "open_app" })
        // Stopping the server and clearing the property keep other tests off it.
        quimera.stop()
        System.clearProperty("quimera.base.url")
    }

    @Test fun tutorialRecreatedOnItsThirdPageStillEndsOnTheFourth() {
        // The controller is kept, so after recreate get() returns the new activity instance.
        val tutorial = Robolectric.buildActivity(TutorialActivity::class.java).setup()
        for (page in 0..2) {
            assertTrue(waitFor(100) { tutorial.get().tutorialViewPager.currentItem == page && shownPage(tutorial.get(), page)?.view != null })
            if (page == 2) tutorial.recreate() // the screen turned, the last page already made
            // After recreate, pages are found by fragment tag, since the new activity's pager
            // restores them.
            shownPage(tutorial.get(), page)!!.requireView().findViewById<View>(R.id.rl_third).performClick()
        }
        waitFor(100) { tutorial.get().tutorialViewPager.currentItem == 3 }
        shownPage(tutorial.get(), 3)!!.requireView().findViewById<ImageView>(R.id.loading_animation).drawable.setVisible(true, false)
        assertTrue(waitFor(100) { tutorial.get().isFinishing })
    }

    @Test fun leftSplashNeitherResolvesNorMovesOn() {
        // Left at once, while the age check is pending; then left while the counter runs
        for (counting in listOf(false, true)) {
            // The first pass leaves at once; the second waits until the progress counter has
            // moved.
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
            if (counting) assertTrue(waitFor(200) { splash.get().findViewById<ProgressBar>(R.id.progress).progress > 0 })
            splash.pause().stop().destroy()
            // Runs 20 s of looper time plus about 2 s of real sleeps, so any delayed start would
            // have fired by now.
            repeat(100) { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200)); Thread.sleep(20) }
            assertEquals(emptyList<String>(), started(splash.get()))
        }
    }

    @Test fun laterLaunchesRouteByFlagsAndPremium() {
        // With only onboarding seen, the splash opens OnBoarding4Activity plus a paywall marked
        // from onBoarding. The paywall intent is taken first, so started lists just the other one.
        prefs().saveData("isOnBoardingActivitySeen", true)
        val toFour = launch()
        val paywall = shadowOf(toFour).nextStartedActivity
        assertEquals(MyConstants.PLACEMENT_DEFAULT, paywall.getStringExtra(MyConstants.PAYWALL_TYPE))
        assertEquals("onBoarding", paywall.getStringExtra("from"))
        assertEquals(listOf("OnBoarding4Activity"), started(toFour))

        prefs().saveData("isTutorialSeen", true)
        // With both flags seen, the splash opens main and the paywall.
        assertEquals(listOf("MainActivity", "PaywallUi"), started(launch()))

        // An active premium access level skips the paywall and saves isPremium.
        Adapty.profile = AdaptyProfile(mapOf("premium" to AdaptyProfile.AccessLevel(true)), emptyMap())
        assertEquals(listOf("MainActivity"), started(launch()))
        assertTrue(prefs().getBoolean("isPremium"))
    }

    @Test fun blockedStatus3ShowsBlockingDialogAndSplashStops() {
        StartTestKit.testerSignal("SUPERVISED_APPROVAL_DENIED")
        // Stops waiting as soon as a dialog shows, since this splash never finishes.
        val splash = launch { ShadowDialog.getLatestDialog() != null }
        // Eight more seconds change nothing: the blocking dialog is the only one, and nothing
        // starts.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(8))
        assertEquals(listOf(splash.getString(R.string.age_control_blocked_approval_denied)), messages())
        assertFalse(splash.isFinishing)
        assertEquals(emptyList<String>(), started(splash))
    }

    @Test fun minorErrorShowsBannerAndTesterSeesTestPopup() {
        StartTestKit.testerSignal("NETWORK_ERROR")
        val splash = launch()
        // A network error shows its banner and the tester popup, yet the splash still moves on to
        // onboarding.
        assertEquals(listOf(splash.getString(R.string.age_control_error_network), "Testing API is enabled for your install ID."), messages())
        assertEquals(listOf("OnBoardingActivity"), started(splash))
    }

    @Test fun returnToForegroundRechecksAgeMode() {
        // What Android's start-up does from the manifest: ProcessLifecycleOwner follows the app's activities
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        StartTestKit.testerSignal("SUPERVISED_APPROVAL_DENIED")
        // Sets a new manager on the static that fresh cleared.
        MainApplication.ageControlManager = AgeControlManager(RuntimeEnvironment.getApplication())
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Robolectric keeps the process owner between tests, so earlier tests' applications see this start too
        val shownOnMain = { ShadowDialog.getShownDialogs().filter { d ->
            generateSequence(d.context) { (it as? ContextWrapper)?.baseContext }.any { it === main } } }
        assertTrue(waitFor(100) { shownOnMain().isNotEmpty() })
        // Exactly one dialog must show on main, and it carries the denied-approval text.
        assertEquals(main.getString(R.string.age_control_blocked_approval_denied),
            shownOnMain().single().findViewById<TextView>(android.R.id.message).text.toString())
    }

    private fun messages() = ShadowDialog.getShownDialogs().map { it.findViewById<TextView>(android.R.id.message).text.toString() }

    /**
     * The tag is "f" plus the item id, which is the tag ViewPager2's FragmentStateAdapter gives;
     * null if the page was never made.
     */
    private fun shownPage(tutorial: TutorialActivity, n: Int) = tutorial.supportFragmentManager.findFragmentByTag("f$n")

    private fun holder(pager: ViewPager2, page: Int) =
        (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(page)
}
