/*
 * Drives MainActivity under Robolectric by saving the premium flag and device name to
 * AppPreferences, building the activity, clicking views and draining the main looper after each
 * step. Results are read from the fragment in host_fragment and from the intents the activity
 * shadow records. The static helpers are shared with RemoteScreensTest through a static import.
 * The install-id test resets library state first and then switches a remote config flag between
 * two runs of taps.
 */
package com.gartavio.rokuremote;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.gartavio.rokuremote.Fragments.*;
import com.gartavio.rokuremote.Utils.AppPreferences;
import com.gartavio.rokuremote.Utils.MyConstants;
import com.gartavio.rokuremote.paywall.PaywallUi;
import java.util.function.BooleanSupplier;
import kotlin.Pair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The home screens MainActivity hosts, settings, and the hidden install-id taps. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The flags are written before the activity is built so that its creation sees them; the paid
     * home appears only when premium is true. A null deviceName gives the unconnected home.
     */
    static MainActivity main(boolean premium, String deviceName) {
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.saveData("isPremium", premium);
        prefs.saveData("deviceName", deviceName);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work that setup left posted, such as fragment commits, so callers see the settled
        // screen.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    static void click(MainActivity activity, int id) {
        // performClick runs the listener at once, and the idle that follows flushes any fragment
        // transaction or posted task it queued.
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.host_fragment);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 400 times with 25 ms sleeps, about 10 s, and idles the looper each turn so
        // results posted from background threads arrive. On timeout it returns quietly, and the
        // caller's next assertion is what fails.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Lays the list out and returns row i. */
    static View row(RecyclerView list, int i) {
        // An exact 1080x5000 measure and layout gives the list room to bind its rows; a row that
        // does not fit in 5000 px has no view holder, and the call fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static Intent next(MainActivity activity) {
        // Each call removes the oldest recorded intent, so a single null means nothing at all was
        // started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpened(MainActivity activity, Class<?> screen) {
        Intent intent = next(activity);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Every paywall launch must carry PLACEMENT_DEFAULT as its PAYWALL_TYPE extra.
        if (screen == PaywallUi.class) assertEquals(MyConstants.PLACEMENT_DEFAULT, intent.getStringExtra(MyConstants.PAYWALL_TYPE));
    }

    @Test
    public void unconnectedHomesOnlyConnect() {
        for (boolean premium : new boolean[]{true, false}) {
            MainActivity a = main(premium, null);
            // The paid home fragment is shown exactly when premium is true.
            assertTrue(shown(a) instanceof MainPaidFragment == premium);
            click(a, R.id.cl_remote);
            // Without a device, a premium user's three tiles start nothing and the diamond is
            // hidden. For a free user, the remote tile starts nothing and the diamond opens the
            // paywall.
            if (premium) {
                click(a, R.id.cl_interaction);
                click(a, R.id.cl_channels);
                assertNull(next(a));
                assertEquals(View.GONE, a.findViewById(R.id.iv_diamond).getVisibility());
            } else {
                assertNull(next(a));
                click(a, R.id.iv_diamond);
                assertOpened(a, PaywallUi.class);
            }
            // In both states the connect tile is the only way on, and it opens the device picker.
            click(a, R.id.cl_connect);
            assertOpened(a, PickDeviceActivity.class);
        }
    }

    @Test
    public void connectedHomesOpenScreensOrPaywallAndBackReturns() {
        MainActivity paid = main(true, "Living Room Roku");
        // Parallel arrays: tile i must show fragment screens[i].
        int[] tiles = {R.id.cl_remote, R.id.cl_interaction, R.id.cl_channels};
        Class<?>[] screens = {RemoteFragment.class, InteractionFragment.class, ChannelsFragment.class};
        for (int i = 0; i < tiles.length; i++) {
            click(paid, tiles[i]);
            assertEquals(screens[i], shown(paid).getClass());
            // Back must pop the fragment back stack to the paid home before the next tile is
            // tried.
            paid.getOnBackPressedDispatcher().onBackPressed();
            shadowOf(getMainLooper()).idle();
            assertTrue(shown(paid) instanceof MainPaidFragment);
        }
        MainActivity unpaid = main(false, "Living Room Roku");
        click(unpaid, R.id.cl_remote);
        assertTrue(shown(unpaid) instanceof RemoteFragment);
        unpaid.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(getMainLooper()).idle();
        // A connected free user gets only the remote; interaction and channels each open the
        // paywall.
        click(unpaid, R.id.cl_interaction);
        assertOpened(unpaid, PaywallUi.class);
        click(unpaid, R.id.cl_channels);
        assertOpened(unpaid, PaywallUi.class);
    }

    @Test
    public void settingsEntriesOpenWhatTheyName() {
        MainActivity a = main(false, null);
        click(a, R.id.iv_settings);
        RecyclerView list = a.findViewById(R.id.recycler_settings);
        // A free user sees 9 settings rows and a premium user sees 8, as asserted further down.
        assertEquals(9, list.getAdapter().getItemCount());
        String store = "https://play.google.com/store/apps/details?id=" + a.getPackageName();
        // Each entry is the class name, data URI or action that row i must open. Null rows are
        // never clicked.
        String[] expected = {null, PickDeviceActivity.class.getName(), PaywallUi.class.getName(), null, Intent.ACTION_CHOOSER,
                store, "mailto:contact@policy-host.example", "https://www.policy-host.example/privacy-policy-apps.html",
                "https://www.policy-host.example/Service_Terms.html"};
        for (int i = 0; i < expected.length; i++) {
            if (expected[i] == null) continue;
            row(list, i).performClick();
            Intent intent = next(a);
            // Takes the component first, then the data, then the action. For example, the share
            // row has neither a component nor data, so it yields ACTION_CHOOSER.
            String got = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : intent.getData() != null ? intent.getData().toString() : intent.getAction();
            assertEquals(expected[i], got);
            if (i == 2) assertEquals(MyConstants.PLACEMENT_DEFAULT, intent.getStringExtra(MyConstants.PAYWALL_TYPE));
            // The chooser wraps an inner intent whose EXTRA_TEXT must be the store link.
            if (i == 4) assertEquals(store, ((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        }
        // Back from settings must return to the free home.
        a.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue(shown(a) instanceof MainUnpaidFragment);

        MainActivity paid = main(true, null);
        click(paid, R.id.iv_settings);
        assertEquals(8, ((RecyclerView) paid.findViewById(R.id.recycler_settings)).getAdapter().getItemCount());
    }

    @Test
    public void fifteenTapsShowInstallIdOnlyWhenFlagOn() throws Exception {
        // Clears Firebase and other library statics so the flag starts unset.
        StartTestKit.INSTANCE.fresh();
        MainActivity a = main(false, null);
        View hidden = a.findViewById(R.id.empty_view_firebase);
        // With the flag off, 15 taps and a real 300 ms wait still show no dialog.
        for (int i = 0; i < 15; i++) hidden.performClick();
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        // Activates the flag as a successful fetch would, without any network access.
        StartTestKit.INSTANCE.remoteConfig(new Pair<>("GPS135_show_fb_install_id", "true"));
        // In this run the first 14 taps show nothing, and the 15th brings the dialog.
        for (int i = 0; i < 14; i++) hidden.performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        hidden.performClick();
        // The dialog text needs the install id, which can arrive off the main thread, so the test
        // polls for it.
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog cannot be dismissed by cancel, and its message is exactly the install id.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(StartTestKit.INSTANCE.installId(), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
