/*
 * Stand-in for ConnectSDK's DiscoveryManager (not served): a small working replacement for the members the
 * app calls. start() sends an SSDP M-SEARCH for each registered service type (Roku's ECP: "roku:ecp") to the
 * address in system property rokuremote.ssdp.address ("host:port", by default the SSDP multicast group
 * 239.255.255.250:1900), reads each answer's LOCATION, asks the device for /query/device-info and reports a
 * ConnectableDevice to the listeners on the main thread. The search runs on its own thread until stop().
 */
package com.connectsdk.discovery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.command.ServiceCommandError;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DiscoveryManager {
    public enum PairingLevel { OFF, ON }

    public static final String ADDRESS_PROPERTY = "rokuremote.ssdp.address";
    private static final int RESEND_MS = 3000;
    private static DiscoveryManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<DiscoveryManagerListener> listeners = new CopyOnWriteArrayList<>();
    /** Search target → the service name its devices get. */
    private final Map<String, String> serviceTypes = new LinkedHashMap<>();
    /** Devices found by the current search, by LOCATION. */
    private final Map<String, ConnectableDevice> devices = Collections.synchronizedMap(new LinkedHashMap<>());
    private volatile Thread search;
    private volatile DatagramSocket socket;

    public static synchronized void init(Context context) {
        if (instance == null) instance = new DiscoveryManager();
    }

    public static synchronized DiscoveryManager getInstance() {
        if (instance == null) throw new Error("Call DiscoveryManager.init(Context) first");
        return instance;
    }

    public void registerDefaultDeviceTypes() {
        serviceTypes.put("roku:ecp", "Roku");
    }

    /** Roku's ECP needs no pairing, so the level changes nothing here. */
    public void setPairingLevel(PairingLevel level) {
    }

    public void addListener(DiscoveryManagerListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    /** The devices the last search found, by LOCATION, in the order they answered. */
    public Map<String, ConnectableDevice> getCompatibleDevices() {
        synchronized (devices) {
            return new LinkedHashMap<>(devices);
        }
    }

    public synchronized void start() {
        if (search != null) return;
        devices.clear();
        Thread thread = new Thread(this::search, "ssdp-discovery");
        thread.setDaemon(true);
        search = thread;
        thread.start();
    }

    public void removeListener(DiscoveryManagerListener listener) {
        listeners.remove(listener);
    }

    /** Ends the search; the listeners stay until removed, and the devices found stay readable. */
    public synchronized void stop() {
        search = null;
        DatagramSocket s = socket;
        if (s != null) s.close();
    }

    private void search() {
        Thread self = Thread.currentThread();
        String address = System.getProperty(ADDRESS_PROPERTY, "239.255.255.250:1900");
        int colon = address.lastIndexOf(':');
        try (DatagramSocket s = new DatagramSocket()) {
            socket = s;
            s.setSoTimeout(500);
            InetSocketAddress target = new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
            byte[] buffer = new byte[4096];
            long nextSend = 0;
            while (search == self) {
                if (System.currentTimeMillis() >= nextSend) {
                    for (String st : serviceTypes.keySet()) {
                        byte[] query = ("M-SEARCH * HTTP/1.1\r\nHOST: " + address + "\r\nMAN: \"ssdp:discover\"\r\nMX: 1\r\nST: "
                                + st + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
                        s.send(new DatagramPacket(query, query.length, target));
                    }
                    nextSend = System.currentTimeMillis() + RESEND_MS;
                }
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    s.receive(packet);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                Map<String, String> answer = parseSsdpAnswer(new String(buffer, 0, packet.getLength(), StandardCharsets.UTF_8));
                String location = answer.get("location");
                String service = serviceTypes.get(answer.get("st"));
                if (location != null && service != null && !devices.containsKey(location)) found(self, location, service);
            }
        } catch (IOException | RuntimeException e) {
            if (search == self) {
                search = null;
                ServiceCommandError error = new ServiceCommandError(0, "Discovery failed: " + e);
                mainHandler.post(() -> {
                    for (DiscoveryManagerListener l : listeners) l.onDiscoveryFailed(this, error);
                });
            }
        } finally {
            socket = null;
        }
    }

    private void found(Thread self, String location, String service) {
        ConnectableDevice device;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(new URL(location), "/query/device-info").openConnection();
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                for (int n; (n = in.read(chunk)) > 0; ) body.write(chunk, 0, n);
                device = parseDeviceInfo(location, body.toString("UTF-8"), service);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // A device that can't tell its details isn't reported; its next answer tries again.
            return;
        }
        if (search != self) return;
        devices.put(location, device);
        mainHandler.post(() -> {
            for (DiscoveryManagerListener l : listeners) l.onDeviceAdded(this, device);
        });
    }

    /** The status line and headers of an SSDP answer; header names in lower case. */
    private static Map<String, String> parseSsdpAnswer(String answer) {
        Map<String, String> headers = new HashMap<>();
        String[] lines = answer.split("\r?\n");
        if (lines.length == 0 || !lines[0].startsWith("HTTP/1.1 200")) return headers;
        for (String line : lines) {
            int colon = line.indexOf(':');
            if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
        }
        return headers;
    }

    /** A device from its /query/device-info answer, at the host and port of its LOCATION. */
    private static ConnectableDevice parseDeviceInfo(String location, String xml, String service) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        Map<String, String> fields = new HashMap<>();
        String tag = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) tag = parser.getName();
            else if (event == XmlPullParser.END_TAG) tag = null;
            else if (event == XmlPullParser.TEXT && tag != null) fields.put(tag, parser.getText().trim());
        }
        URL url = new URL(location);
        return new ConnectableDevice(url.getHost(), url.getPort() < 0 ? url.getDefaultPort() : url.getPort(), fields.get("friendly-device-name"),
                fields.get("model-name"), Collections.singletonList(service));
    }
}
