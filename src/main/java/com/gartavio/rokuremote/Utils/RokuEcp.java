package com.gartavio.rokuremote.Utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;
import android.widget.Toast;

import com.gartavio.rokuremote.Models.ChannelModel;
import com.gartavio.rokuremote.R;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Roku External Control Protocol calls to the connected device ("http://" + stored "deviceIp").
 * Requests run one after another off the main thread, so key presses arrive in order; results
 * and the failure message (also shown when no device is stored) come back on the main thread.
 */
public final class RokuEcp {

    public interface Callback<T> {
        void onResult(T value);
    }

    private static final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).build();
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RokuEcp() {
    }

    public static String url(Context context, String path) {
        String deviceIp = AppPreferences.getInstance(context).getString("deviceIp");
        if (deviceIp == null) throw new IllegalStateException("No Roku connected");
        return "http://" + deviceIp + "/" + path;
    }

    public static void keypress(Context context, String key) {
        post(context, "keypress/" + key);
    }

    public static void launch(Context context, String appId) {
        post(context, "launch/" + appId);
    }

    /** GET /query/apps, parsed into channels. */
    public static void queryApps(Context context, Callback<List<ChannelModel>> callback) {
        Context app = context.getApplicationContext();
        executor.execute(() -> {
            try {
                List<ChannelModel> channels = parseApps(call(new Request.Builder().url(url(app, "query/apps")).build()));
                mainHandler.post(() -> callback.onResult(channels));
            } catch (Exception e) {
                fail(app);
            }
        });
    }

    static List<ChannelModel> parseApps(String xml) throws Exception {
        List<ChannelModel> channels = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && parser.getName().equals("app")) {
                ChannelModel channel = new ChannelModel();
                channel.appId = parser.getAttributeValue(null, "id");
                channel.appName = parser.nextText();
                channels.add(channel);
            }
        }
        return channels;
    }

    private static void post(Context context, String path) {
        Context app = context.getApplicationContext();
        executor.execute(() -> {
            try {
                call(new Request.Builder().url(url(app, path)).post(RequestBody.create(new byte[0], null)).build());
            } catch (Exception e) {
                fail(app);
            }
        });
    }

    private static String call(Request request) throws Exception {
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) throw new java.io.IOException("HTTP " + response.code());
            return response.body().string();
        }
    }

    private static void fail(Context app) {
        mainHandler.post(() -> Toast.makeText(app, R.string.make_sure_that_your_android_device_and_roku, Toast.LENGTH_SHORT).show());
    }
}
