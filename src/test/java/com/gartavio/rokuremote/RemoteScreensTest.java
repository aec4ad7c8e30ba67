/*
 * Opens the remote, interaction and channels screens from the paid home and checks which request
 * paths the local RokuStandIn server received. Each test starts the server and saves loopback plus
 * its HTTP port as deviceIp, and the teardown stops it. Requests are sent off the main thread, so
 * tests poll with the shared await helper until enough have arrived.
 */
package com.gartavio.rokuremote;

import static android.os.Looper.getMainLooper;
import static com.gartavio.rokuremote.MainScreenTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.gartavio.rokuremote.Fragments.InteractionFragment;
import com.gartavio.rokuremote.Utils.AppPreferences;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.RokuStandIn;

/** Remote, interaction and channels against the Roku stand-in, as the paid home opens them. */
@RunWith(RobolectricTestRunner.class)
public class RemoteScreensTest {
    private RokuStandIn roku;

    @Before
    public void setUp() {
        roku = RokuStandIn.start();
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).saveData("deviceIp", "127.0.0.1:" + roku.httpPort());
    }

    @After
    public void tearDown() {
        // The unreachable test stops the server itself and nulls the field, so this skips it.
        if (roku != null) roku.stop();
    }

    private MainActivity open(int tile) {
        MainActivity a = main(true, "Living Room Roku");
        click(a, tile);
        return a;
    }

    private void awaitReceived(int count) throws InterruptedException {
        // Polls until at least count requests have arrived; the exact list is then compared by the
        // caller.
        await(() -> roku.received().size() >= count);
    }

    @Test
    public void remoteButtonsSendTheirKeys() throws Exception {
        MainActivity a = open(R.id.cl_remote);
        // The order matches the expected key list below, one request per button.
        int[] buttons = {R.id.btn_on_off, R.id.btn_back, R.id.btn_home, R.id.btn_up, R.id.btn_down, R.id.btn_left, R.id.btn_right,
                R.id.btn_ok, R.id.btn_backward, R.id.btn_play, R.id.btn_forward, R.id.btn_refresh, R.id.btn_star, R.id.btn_volup, R.id.btn_voldown};
        for (int id : buttons) click(a, id);
        awaitReceived(buttons.length);
        // An exact list comparison, so a wrong order or an extra request fails.
        assertEquals(Arrays.asList("keypress/Power", "keypress/Back", "keypress/Home", "keypress/Up", "keypress/Down", "keypress/Left",
                "keypress/Right", "keypress/Select", "keypress/Rev", "keypress/Play", "keypress/Fwd", "keypress/InstantReplay",
                "keypress/Info", "keypress/VolumeUp", "keypress/VolumeDown"), roku.received());
    }

    private static void touch(View pad, float fromX, float fromY, float toX, float toY) {
        // Down and up share a downTime, and the up comes 100 ms later with no move events between
        // them.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void interactionSwipeTapAndTextReachTheRoku() throws Exception {
        MainActivity a = open(R.id.cl_interaction);
        View pad = a.findViewById(R.id.view_swipe);
        // The first touch moves -200 in x and 10 in y and sends Left. The second moves 1 px each
        // way, counts as a tap and sends Select.
        touch(pad, 300, 300, 100, 310);
        touch(pad, 200, 200, 201, 201);
        ((EditText) a.findViewById(R.id.et_text)).setText("hi");
        // The text "hi" goes out one Lit_ keypress per character.
        click(a, R.id.btn_send);
        awaitReceived(4);
        assertEquals(Arrays.asList("keypress/Left", "keypress/Select", "keypress/Lit_h", "keypress/Lit_i"), roku.received());

        click(a, R.id.btn_help);
        // The help dialog must contain both the swipe and the keyboard instructions.
        String help = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(help.contains(a.getString(R.string.swipedirection)) && help.contains(a.getString(R.string.use_your_finger_keyboard)));
    }

    @Test
    public void swipeDirectionFollowsTheLongerAxis() {
        // The longer axis decides, with positive x Right and positive y Down. A 50,50 tie goes
        // vertical, and 5,-7 gives null because both are below 8.
        assertEquals("Right", InteractionFragment.swipeKey(100, -40, 8));
        assertEquals("Left", InteractionFragment.swipeKey(-100, 40, 8));
        assertEquals("Down", InteractionFragment.swipeKey(30, 60, 8));
        assertEquals("Up", InteractionFragment.swipeKey(-30, -60, 8));
        assertEquals("Down", InteractionFragment.swipeKey(50, 50, 8));
        assertNull(InteractionFragment.swipeKey(5, -7, 8));
    }

    @Test
    public void channelsListedAndTapLaunches() throws Exception {
        MainActivity a = open(R.id.cl_channels);
        RecyclerView list = a.findViewById(R.id.recycler_channels);
        // The channel list loads from the server in the background, so the test waits for its 4
        // rows.
        await(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("YouTube", ((TextView) row(list, 1).findViewById(R.id.tv_name)).getText().toString());
        row(list, 1).performClick();
        // The launch is confirmed by the server's active app, not just by the request list.
        await(() -> "837".equals(roku.activeApp()));
        assertEquals(Arrays.asList("launch/837"), roku.received());
    }

    @Test
    public void unreachableRokuShowsTheMessage() throws Exception {
        // Stopping the server first makes the first keypress fail and show the connection toast.
        roku.stop();
        roku = null;
        MainActivity a = open(R.id.cl_remote);
        click(a, R.id.btn_up);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(a.getString(R.string.make_sure_that_your_android_device_and_roku), ShadowToast.getTextOfLatestToast());
    }
}
