package com.gartavio.rokuremote;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.DiscoveryManager;
import com.gartavio.rokuremote.Models.DeviceModel;
import com.gartavio.rokuremote.Utils.AdjustEventManager;
import com.gartavio.rokuremote.Utils.AppPreferences;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import standin.RokuStandIn;

/** Discovery of the Roku stand-in on loopback, the device list and the stored connection. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    /**
     * Both fields are read by tearDown. Each search replaces pick, so only the latest picker is
     * torn down there.
     */
    private RokuStandIn roku;
    private ActivityController<PickDeviceActivity> pick;

    @After
    public void tearDown() {
        if (pick != null) pick.pause().stop().destroy();
        if (roku != null) roku.stop();
    }

    /** Starts PickDeviceActivity, searching the given SSDP port on loopback, and waits for it to move on. */
    private Intent search(int ssdpPort, long waitMs) throws InterruptedException {
        // Set before the picker is built. The restart test shows that changing it later takes
        // effect on the next search after a restart.
        System.setProperty(DiscoveryManager.ADDRESS_PROPERTY, "127.0.0.1:" + ssdpPort);
        pick = Robolectric.buildActivity(PickDeviceActivity.class).setup();
        return awaitMoveOn(waitMs);
    }

    private Intent awaitMoveOn(long waitMs) throws InterruptedException {
        // Each round sleeps 50 ms and then drains the main looper. A waitMs of 0 runs no rounds,
        // and the result is null when the picker started nothing.
        for (long end = System.currentTimeMillis() + waitMs; System.currentTimeMillis() < end && !pick.get().isFinishing(); ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(pick.get()).getNextStartedActivity();
    }

    private DevicesActivity devices(Intent intent) {
        // Fails early if the picker moved somewhere other than the device list.
        assertEquals(DevicesActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DevicesActivity.class, intent).setup().get();
    }

    @Test
    public void findsTheRokuAndStoresThePickedDevice() throws Exception {
        roku = RokuStandIn.start();
        // One device found means the empty-list text is hidden and the adapter holds one item.
        DevicesActivity list = devices(search(roku.ssdpPort(), 10000));
        assertEquals(View.GONE, list.findViewById(R.id.tv_devices).getVisibility());
        RecyclerView recycler = list.findViewById(R.id.recycler_devices);
        assertEquals(1, recycler.getAdapter().getItemCount());

        // Connecting before any row is picked must start nothing.
        list.findViewById(R.id.connect_btn).performClick(); // nothing selected yet
        assertNull(shadowOf(list).getNextStartedActivity());
        recycler.getChildAt(0).performClick();
        // Idling runs work posted by the row click before connecting.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewById(R.id.connect_btn).performClick();

        AppPreferences prefs = AppPreferences.getInstance(list);
        // The picked device's name and its HTTP address on loopback are stored. Then MainActivity
        // starts and the list finishes.
        assertEquals("Living Room Roku", prefs.getString("deviceName"));
        assertEquals("127.0.0.1:" + roku.httpPort(), prefs.getString("deviceIp"));
        assertEquals(MainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertTrue(list.isFinishing());
    }

    @Test
    public void withNoDeviceNextOpensAnEmptyList() throws Exception {
        roku = RokuStandIn.start();
        // The port of a stopped roku answers nothing, so after 1500 ms the picker has not moved
        // on.
        int deadPort = roku.ssdpPort();
        roku.stop();
        roku = null;
        assertNull(search(deadPort, 1500));
        // Next opens the list without a device, which shows the empty-list text and zero items.
        pick.get().findViewById(R.id.next_btn).performClick();
        DevicesActivity list = devices(shadowOf(pick.get()).getNextStartedActivity());
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_devices).getVisibility());
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.recycler_devices)).getAdapter().getItemCount());
    }

    @Test
    public void searchesAgainOnReturnAndLeavesOutAClosedPicker() throws Exception {
        RokuStandIn dead = RokuStandIn.start();
        dead.stop();
        search(dead.ssdpPort(), 0);
        // The first picker is destroyed. The second is only stopped, so restarting it after the
        // roku comes up must search again and move on within 10 s, while the destroyed one starts
        // nothing.
        ActivityController<PickDeviceActivity> closed = pick.pause().stop().destroy(); // opened and closed
        search(dead.ssdpPort(), 0);
        pick.pause().stop(); // sent to the background; the TV comes on meanwhile
        roku = RokuStandIn.start();
        System.setProperty(DiscoveryManager.ADDRESS_PROPERTY, "127.0.0.1:" + roku.ssdpPort());
        pick.restart().resume();
        assertEquals(DevicesActivity.class.getName(), awaitMoveOn(10000).getComponent().getClassName());
        assertNull(shadowOf(closed.get()).getNextStartedActivity());
    }

    @Test
    public void matchesRokuByServiceNamesOrFriendlyName() throws Exception {
        RokuStandIn dead = RokuStandIn.start();
        dead.stop();
        search(dead.ssdpPort(), 0);
        PickDeviceActivity activity = pick.get();
        List<String> none = Collections.emptyList();
        // isRoku is false for null and for an empty service list, and true when "Roku" is among
        // the service names.
        assertFalse(activity.isRoku(null));
        assertFalse(activity.isRoku(new ConnectableDevice("h", 1, "TV", null, none)));
        assertTrue(activity.isRoku(new ConnectableDevice("h", 1, "TV", null, Arrays.asList("DIAL", "Roku"))));

        // The friendly names "Samsung TV" and null start nothing.
        activity.onDeviceAdded(null, new ConnectableDevice("h", 1, "Samsung TV", null, none));
        activity.onDeviceAdded(null, new ConnectableDevice("h", 1, null, null, none));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // "Bedroom ROKU" matches despite its case and opens the list. A later Roku starts no
        // second activity.
        activity.onDeviceAdded(null, new ConnectableDevice("h", 1, "Bedroom ROKU", null, none));
        assertEquals(DevicesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onDeviceAdded(null, new ConnectableDevice("h", 1, "TV", null, Arrays.asList("Roku")));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void countsConnectionsAndSendsEventsAtFirstThirdAndFifth() {
        DevicesActivity activity = Robolectric.buildActivity(DevicesActivity.class).setup().get();
        DeviceModel device = new DeviceModel();
        device.name = "Roku";
        device.deviceIp = "127.0.0.1:8060";
        List<String> sent = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            int logged = ShadowLog.getLogsForTag("AdjustEvent").size();
            activity.connect(device);
            // Only the AdjustEvent lines logged during this round are kept, each prefixed with the
            // round number.
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdjustEvent").subList(logged, ShadowLog.getLogsForTag("AdjustEvent").size())) sent.add(i + " " + item.msg);
        }
        // Of six connects, only the 1st, 3rd and 5th send Adjust tokens and matching Analytics
        // events.
        assertEquals(Arrays.asList("1 eventToken: " + AdjustEventManager.PARAMETER_SUCCESSFUL_CONNECTION_1,
                "3 eventToken: " + AdjustEventManager.PARAMETER_SUCCESSFUL_CONNECTION_3,
                "5 eventToken: " + AdjustEventManager.PARAMETER_SUCCESSFUL_CONNECTION_5), sent);
        List<String> ga = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) if (item.msg.startsWith("sendEvent: successful_connection")) ga.add(item.msg);
        assertEquals(Arrays.asList("sendEvent: successful_connection_1", "sendEvent: successful_connection_3", "sendEvent: successful_connection_5"), ga);
        // After six connect calls the stored count must read 7.
        assertEquals(7, AdjustEventManager.INSTANCE.connectDeviceCount(activity));
    }
}
