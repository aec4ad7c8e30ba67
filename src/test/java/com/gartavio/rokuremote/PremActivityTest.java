/*
 * Tests PremActivity under Robolectric with no store connection. It checks the fallback price
 * text, the toasts shown when billing is unavailable, the policy and terms links, closing with a
 * delayed interstitial, purchase updates fed straight into the billing listener, and the
 * AdsManager impression thresholds. Effects are read through ShadowLog tags, toasts, started
 * intents and AppPreferences. Ad tests set the "ironsource.fill" system property, and it is
 * cleared after every test.
 */
package com.gartavio.rokuremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.gartavio.rokuremote.Utils.AdjustEventManager;
import com.gartavio.rokuremote.Utils.AdsManager;
import com.gartavio.rokuremote.Utils.AppPreferences;
import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PremActivityTest {

    @Before
    public void firebase() {
        // Firebase is set up only when no app exists yet for this application, because
        // initializing twice throws.
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty())
            FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
    }

    @After
    public void noFill() {
        // Clearing the property keeps a filled ad from carrying over into later tests.
        System.clearProperty("ironsource.fill");
    }

    private PremActivity start() {
        return Robolectric.buildActivity(PremActivity.class).setup().get();
    }

    /**
     * Collects the messages logged under one tag, in the order they were logged.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }

    /**
     * getDeclaredField looks only at the runtime class itself, not its superclasses, and
     * setAccessible lets the test read private state.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void offerShowsFallbackPriceAndLogsPaymentCard() {
        PremActivity activity = start();
        String pricing = ((TextView) activity.findViewById(R.id.pricing)).getText().toString();
        // Before any product details arrive, the screen shows this fixed offer.
        assertEquals("Enjoy 3 days free, then $2.99 per month", pricing);
        assertTrue(logs("FirebaseHelper").contains("logEvent: payment_card"));
    }

    @Test
    public void noPlayStoreShowsCouldNotConnectToast() {
        start();
        // The failed store connection posts its toast, so the looper has to run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The app couldnt connect with the store. Please, try again later", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payBeforePriceShowsToast() {
        // Paying before a price has loaded is refused with a toast, not a purchase flow.
        start().findViewById(R.id.btn_pay).performClick();
        assertEquals("The payment isn't ready yet. Please, try again later", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void policyAndTermsOpenTheirUrls() {
        PremActivity activity = start();
        activity.findViewById(R.id.policy).performClick();
        Intent policy = shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.terms).performClick();
        Intent terms = shadowOf(activity).getNextStartedActivity();
        // Both links open browser views; only the policy intent's action is checked.
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://www.policy-host.example/privacy-policy-apps.html", policy.getDataString());
        assertEquals("https://www.policy-host.example/Service_Terms.html", terms.getDataString());
    }

    @Test
    public void closeSendsCancelAndShowsInterstitialASecondLaterUnlessPremium() {
        System.setProperty("ironsource.fill", "true");
        PremActivity activity = start();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_close).performClick();
        // Close finishes at once and logs cancel, before any ad appears.
        assertTrue(activity.isFinishing());
        assertTrue(logs("FirebaseHelper").contains("logEvent: cancel"));
        // The count is still 1 at 900 ms and becomes 2 at 1000 ms, which pins the interstitial to
        // one second after close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(1, AdjustEventManager.INSTANCE.interstitialsCount(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, AdjustEventManager.INSTANCE.interstitialsCount(activity));

        // With isPremium saved, a fresh activity closed with 2 s of clock leaves the count at 2.
        AppPreferences.getInstance(activity).saveData("isPremium", true);
        PremActivity premium = start();
        shadowOf(Looper.getMainLooper()).idle();
        premium.findViewById(R.id.btn_close).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, AdjustEventManager.INSTANCE.interstitialsCount(activity));
    }

    @Test
    public void purchaseOfMonthlySubscriptionSavesPremiumAndFinishes() throws Exception {
        PremActivity activity = start();
        // The listener sits two private fields deep: the activity's purchases object holds it.
        PurchasesUpdatedListener listener = (PurchasesUpdatedListener) field(field(activity, "purchases"), "purchasesUpdatedListener");
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        // The JSON is completed with a purchase state: 4 leaves premium unset and the activity
        // open, and 1 saves premium and finishes.
        String json = "{\"productId\":\"monthly_subscription3\",\"purchaseToken\":\"token-1\",\"acknowledged\":false,\"purchaseState\":";

        listener.onPurchasesUpdated(ok, Collections.singletonList(new Purchase(json + "4}", "sig")));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppPreferences.getInstance(activity).getBoolean("isPremium"));
        assertFalse(activity.isFinishing());

        listener.onPurchasesUpdated(ok, Collections.singletonList(new Purchase(json + "1}", "sig")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppPreferences.getInstance(activity).getBoolean("isPremium"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adsManagerSendsImpressionEventsAtThirdFifthAndTenth() {
        System.setProperty("ironsource.fill", "true");
        AdsManager.getInstance().updateContext(start());
        // Eleven showAds calls, idling before each so the previous ad's callbacks settle.
        for (int i = 0; i < 11; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AdsManager.getInstance().showAds();
        }
        List<String> sent = new ArrayList<>();
        for (String msg : logs("FirebaseAnalytics"))
            if (msg.startsWith("sendEvent: int_impression")) sent.add(msg);
        for (String msg : logs("AdjustEvent"))
            if (msg.startsWith("eventToken: ")) sent.add(msg);
        // Only the 3rd, 5th and 10th impressions send events, and the 11th sends none. Firebase
        // messages come before Adjust tokens here only because of the order in which the test
        // collects them.
        assertEquals(List.of("sendEvent: int_impression_3", "sendEvent: int_impression_5", "sendEvent: int_impression_10",
                "eventToken: " + AdjustEventManager.PARAMETER_INT_IMPRESSION_3, "eventToken: " + AdjustEventManager.PARAMETER_INT_IMPRESSION_5,
                "eventToken: " + AdjustEventManager.PARAMETER_INT_IMPRESSION_10), sent);
    }
}
