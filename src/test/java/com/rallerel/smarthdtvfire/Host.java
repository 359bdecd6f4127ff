/*
 * Static helpers that tests call in order: startStandIn during setup, then signIn, then a screen,
 * then idleUntil and nextStarted to wait on asynchronous work. idleUntil advances both main-looper
 * time and real time. Work that waits on StandIn needs real time to pass, while its results are
 * delivered through the main looper.
 */
package com.rallerel.smarthdtvfire;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.StandIn;

/**
 * Plays the Android host's part for tests and the start: runs the main looper while background
 * work goes on, opens the activities the app starts, and finishes the portal page load.
 */
class Host {
    /**
     * Used as both the connected and the backup server name, so any fallback still reaches the
     * same StandIn portal.
     */
    static final String PRIMARY = "localhost:8089/stalker_portal";

    /**
     * Starts the stand-in (fresh state) and points the app at it again. Picasso's singleton is
     * dropped, since Robolectric ends its dispatcher thread after each test.
     */
    static void startStandIn() throws Exception {
        // Clearing the private field through reflection makes the next Picasso call build a fresh
        // instance with a live dispatcher.
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
        // StandIn listens on the port of Constants.SERVICE, so the app's service URLs reach it
        // unchanged.
        StandIn.start(URI.create(Constants.SERVICE).getPort());
        Constants.connectedServerName = PRIMARY;
        Constants.backupServerName = PRIMARY;
    }

    /** Signs in to the stand-in portal as StalkerClient does after the splash screen. */
    static void signIn(String user, String password) {
        // setServer also clears any token, so each signIn starts without auth.
        StalkerThread.setServer(new Server(1, Constants.connectedServerName, "02:FC:00:00:00:01", user, password));
        StalkerClient.signIn(RuntimeEnvironment.getApplication());
    }

    /** Installs a launchable app with the label, as the device's package manager would hold it. */
    static void installApp(String label, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        // The app appears in launcher queries only once a registered activity carries a
        // MAIN/LAUNCHER filter; installing the package alone is not enough.
        pm.addActivityIfNotPresent(main).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** Runs the main looper (advancing its clock) until the condition holds; fails after 20 s. */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        // The condition is checked before any idling, so one that is already true returns at once;
        // each round advances looper time by 100 ms and sleeps 10 ms of real time.
        for (long end = System.currentTimeMillis() + 20000; !condition.call(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Waits for the activity to start another one of the class (any, for null), and returns its intent. */
    static Intent nextStarted(final Activity activity, final Class<?> cls) throws Exception {
        // A one-element array lets the anonymous Callable pass the match back out.
        final Intent[] found = new Intent[1];
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so intents for other
                // classes are dropped while waiting.
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next != null && (cls == null || next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName()))) {
                    found[0] = next;
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Opens the portal page the splash screen asked for, lets it load and hands the result back. */
    static void loadPortalPage(MainActivity main) throws Exception {
        Intent intent = nextStarted(main, WebViewActivity.class);
        Activity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.web_view);
        // The shadow WebView loads nothing, so the page's client is told by hand that the last URL
        // it was given has finished.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        // Passing the same intent lets the shadow find the request code that MainActivity used.
        shadowOf(main).receiveResult(intent, shadowOf(page).getResultCode(), null);
    }
}
