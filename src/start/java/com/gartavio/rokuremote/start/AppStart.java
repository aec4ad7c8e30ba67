package com.gartavio.rokuremote.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import java.util.concurrent.TimeUnit;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import standin.QuimeraBackendStandIn;
import standin.RokuStandIn;

/**
 * The start: runs the app under Robolectric, its host here, as Android would on a launch. The
 * stand-ins from stubs/ are started on loopback, the application from the manifest is created, the
 * launcher activity is started by the launcher intent, and the main looper and clock run until the
 * splash has moved on; each activity that comes to the front is printed.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static RokuStandIn roku;
    private static QuimeraBackendStandIn quimera;

    @BeforeClass
    public static void startStandIns() {
        roku = RokuStandIn.start();
        quimera = QuimeraBackendStandIn.start();
        System.setProperty("rokuremote.ssdp.address", "127.0.0.1:" + roku.ssdpPort());
        System.setProperty("quimera.base.url", quimera.baseUrl());
    }

    @AfterClass
    public static void stopStandIns() {
        roku.stop();
        quimera.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // Android creates the manifest's content providers (Firebase's and Facebook's start-up) at launch
        for (ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(
                    Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        app.registerActivityLifecycleCallbacks(new FrontPrinter());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        startActivity(launch);
        Intent next = null;
        for (int second = 0; second < 30 && next == null; second++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(100);
            next = shadowOf(app).getNextStartedActivity();
        }
        // The splash starts its route; the last one started is in front.
        for (; next != null; next = shadowOf(app).getNextStartedActivity()) {
            startActivity(next);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void startActivity(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(type, intent).setup();
    }

    private static final class FrontPrinter implements Application.ActivityLifecycleCallbacks {
        @Override public void onActivityResumed(Activity activity) {
            System.out.println("front: " + activity.getClass().getName());
        }
        @Override public void onActivityCreated(Activity activity, Bundle bundle) {}
        @Override public void onActivityStarted(Activity activity) {}
        @Override public void onActivityPaused(Activity activity) {}
        @Override public void onActivityStopped(Activity activity) {}
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}
        @Override public void onActivityDestroyed(Activity activity) {}
    }
}
