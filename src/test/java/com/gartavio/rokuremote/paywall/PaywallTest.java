/*
 * Robolectric tests of PaywallUi, the activity that shows a placement's paywall as an
 * AdaptyPaywallView inside the fragment held in android.R.id.content. Each test opens the activity
 * with open() and waits for the view with view(). It then drives the view's event listener as the
 * paywall UI would, or calls the fragment's setPremium directly. Outcomes are read from shared
 * state: the "isPremium" preference, the first AdjustEvent log line, the latest toast or dialog,
 * and whether the activity finishes or starts another. The MyConstants paywall cache is cleared
 * before each test, so only a test that loads the default placement itself sees it cached.
 */
package com.gartavio.rokuremote.paywall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import com.adapty.Adapty;
import com.adapty.errors.AdaptyError;
import com.adapty.models.*;
import com.adapty.ui.AdaptyPaywallView;
import com.adapty.ui.AdaptyUI;
import com.adapty.ui.listeners.AdaptyUiDefaultEventListener;
import com.android.billingclient.api.Purchase;
import com.gartavio.rokuremote.MainActivity;
import com.gartavio.rokuremote.R;
import com.gartavio.rokuremote.Utils.AppPreferences;
import com.gartavio.rokuremote.Utils.ExtensionKt;
import com.gartavio.rokuremote.Utils.MyConstants;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The paywall as the routes open it, over the Adapty stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaywallTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Adapty.activate(app, new AdaptyConfig.Builder("public_live_placeholder").build());
        MyConstants.adapty_paywall_Default = null;
        MyConstants.adapty_product_Defualt = null;
        MyConstants.adapty_config_defualt = null;
    }

    /**
     * "from" is added only when non-null, so null leaves the extra absent; setup() runs create,
     * start and resume before the activity is returned.
     */
    private PaywallUi open(String placement, String from) {
        Intent intent = new Intent(app, PaywallUi.class).putExtra(MyConstants.PAYWALL_TYPE, placement);
        if (from != null) intent.putExtra("from", from);
        ActivityController<PaywallUi> controller = Robolectric.buildActivity(PaywallUi.class, intent).setup();
        return controller.get();
    }

    /**
     * Idling the main looper runs posted work such as the fragment commit, so the fragment in
     * android.R.id.content has its view by the time it is cast.
     */
    private AdaptyPaywallView view(PaywallUi activity) {
        ShadowLooper.idleMainLooper();
        return (AdaptyPaywallView) activity.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
    }

    /**
     * The order id GPA.1 is what the expected AdjustEvent lines end with; Exception is declared
     * because Purchase's constructor parses the JSON.
     */
    private static Purchase purchase(String productId) throws Exception {
        return new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"" + productId + "\",\"purchaseToken\":\"t\",\"purchaseState\":1}", "sig");
    }

    private static AdaptyPaywallProduct product(AdaptyPaywallView view, String id) {
        for (AdaptyPaywallProduct p : view.getProducts()) if (p.getVendorProductId().equals(id)) return p;
        throw new AssertionError(id);
    }

    /**
     * Only the first AdjustEvent message is read, or "" when none was logged, so a later event in
     * the same test stays hidden unless the log is cleared first.
     */
    private static String adjustLog() {
        return ShadowLog.getLogsForTag("AdjustEvent").isEmpty() ? "" : ShadowLog.getLogsForTag("AdjustEvent").get(0).msg;
    }

    private boolean premium() {
        return AppPreferences.getInstance(app).getBoolean("isPremium", false);
    }

    @Test
    public void cachedDefaultShowsWithoutLoadingAndYearlyPurchaseFromOnboardingFinishes() throws Exception {
        // Loading and idling first caches the default paywall, so opening the activity afterwards
        // creates no loading dialog.
        ExtensionKt.loadPaywall(MyConstants.PLACEMENT_DEFAULT);
        ShadowLooper.idleMainLooper();
        PaywallUi activity = open(MyConstants.PLACEMENT_DEFAULT, "onBoarding");
        assertNull(ShadowDialog.getLatestDialog());
        AdaptyPaywallView view = view(activity);
        assertEquals(2, view.getProducts().size());
        view.getEventListener().onPurchaseFinished(new AdaptyPurchaseResult.Success(purchase("yearly_subscription")),
                product(view, "yearly_subscription"), activity);
        assertTrue(premium());
        assertEquals("eventToken: lioy0n revenue: 39.99 currency: USD orderId: GPA.1", adjustLog());
        // Opened from "onBoarding", a purchase only finishes the activity; the settings test,
        // opened without "from", goes on to MainActivity.
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void otherPlacementLoadsOnlineAndWeeklyPurchaseOpensMainScreen() throws Exception {
        PaywallUi activity = open("settings", null);
        AdaptyPaywallView view = view(activity);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog); // shown while loading, closed once loaded
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        view.getEventListener().onPurchaseFinished(new AdaptyPurchaseResult.Success(purchase("weekly_subscription")),
                product(view, "weekly_subscription"), activity);
        assertEquals("eventToken: syrdfl revenue: 4.99 currency: USD orderId: GPA.1", adjustLog());
        // The flags are compared for equality, so any extra flag fails.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
    }

    @Test
    public void offlineShowsToastAndCloses() {
        // Null active network info means no connection, so the activity shows the toast and
        // finishes already during setup.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PaywallUi activity = open(MyConstants.PLACEMENT_DEFAULT, null);
        assertEquals(app.getString(R.string.internet_not_connected), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backGoesToBackgroundUntilCloseWhichFinishes() {
        PaywallUi activity = open(MyConstants.PLACEMENT_DEFAULT, null);
        AdaptyPaywallView view = view(activity);
        // Back goes through the dispatcher's registered callback, which moves the task to the back
        // and keeps the activity alive; only the paywall's Close action finishes it.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
        view.getEventListener().onActionPerformed(AdaptyUI.Action.Close.INSTANCE, activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelAndFailureKeepThePaywallUnpaid() {
        PaywallUi activity = open(MyConstants.PLACEMENT_DEFAULT, null);
        AdaptyPaywallView view = view(activity);
        AdaptyUiDefaultEventListener listener = view.getEventListener();
        AdaptyPaywallProduct weekly = product(view, "weekly_subscription");
        // Only the latest toast is read, so this does not show which of the two calls raised it;
        // neither call grants premium or closes the paywall.
        listener.onPurchaseFinished(AdaptyPurchaseResult.UserCanceled.INSTANCE, weekly, activity);
        listener.onPurchaseFailure(new AdaptyError("billing unavailable", null), weekly, activity);
        assertEquals("something went wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(premium());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void restoreGrantsPremiumOnlyWithActivePremiumLevel() {
        PaywallUi activity = open(MyConstants.PLACEMENT_DEFAULT, null);
        AdaptyUiDefaultEventListener listener = view(activity).getEventListener();
        // The inactive level must change nothing, so the active level alone accounts for premium
        // being set and the activity finishing.
        listener.onRestoreSuccess(new AdaptyProfile(Collections.singletonMap("premium", new AdaptyProfile.AccessLevel(false)),
                Collections.emptyMap()), activity);
        assertFalse(premium() || activity.isFinishing());
        listener.onRestoreSuccess(new AdaptyProfile(Collections.singletonMap("premium", new AdaptyProfile.AccessLevel(true)),
                Collections.emptyMap()), activity);
        assertTrue(premium() && activity.isFinishing());
    }

    @Test
    public void setPremiumSendsTheEventOfThePlan() throws Exception {
        PaywallUi activity = open(MyConstants.PLACEMENT_DEFAULT, "onBoarding");
        AdaptyPaywallView view = view(activity);
        // The first two calls pass the same weekly product, yet "lifetime" logs nothing and
        // "weekly" logs the weekly event, so the event follows the purchase's product id; a
        // capitalised "Yearly" still picks the yearly event.
        PaywallUiFragment fragment = (PaywallUiFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        fragment.setPremium(new AdaptyPurchaseResult.Success(purchase("lifetime")), product(view, "weekly_subscription"));
        assertTrue(premium());
        assertEquals("", adjustLog());
        fragment.setPremium(new AdaptyPurchaseResult.Success(purchase("weekly")), product(view, "weekly_subscription"));
        assertTrue(adjustLog().startsWith("eventToken: syrdfl revenue: 4.99"));
        // The log is cleared because adjustLog reads only the first entry, which would still be
        // the weekly one.
        ShadowLog.clear();
        fragment.setPremium(new AdaptyPurchaseResult.Success(purchase("Yearly")), product(view, "yearly_subscription"));
        assertTrue(adjustLog().startsWith("eventToken: lioy0n revenue: 39.99"));
    }
}
