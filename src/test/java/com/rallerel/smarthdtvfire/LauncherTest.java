/*
 * Robolectric tests of the Launcher home screen, run against StandIn. Each test builds the
 * activity, then waits on the main looper until a view fills or a request reaches StandIn.
 * Requests are matched by substring in StandIn.requests, which is read under that list's lock.
 * Static settings that a test changes are restored in tearDown.
 */
package com.rallerel.smarthdtvfire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    Launcher home;

    @Before
    public void setUp() throws Exception {
        // StandIn restarts for each test, and signing in with blank credentials gives the launcher
        // an active server before it starts.
        Host.startStandIn();
        Host.signIn("", "");
    }

    @After
    public void tearDown() {
        // fetchPublicIpFromFirstSource is static and one test points it elsewhere, so it is
        // restored for the tests that follow.
        Constants.fetchPublicIpFromFirstSource = Constants.SERVICE + "/ip";
    }

    void start() {
        // setup() runs create, start and resume, so listeners and start-up requests are already in
        // place when it returns.
        home = Robolectric.buildActivity(Launcher.class).setup().get();
    }

    String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    Callable<Boolean> filled(final int id) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return !text(id).isEmpty();
            }
        };
    }

    Callable<Boolean> requested(final String part) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // The list is shared with StandIn, so it is scanned under its own lock, the same
                // lock MoviesTest holds to hold back answers.
                synchronized (StandIn.requests) {
                    for (String request : StandIn.requests) {
                        if (request.contains(part)) {
                            return true;
                        }
                    }
                }
                return false;
            }
        };
    }

    GridView appsGrid() throws Exception {
        final GridView grid = (GridView) home.findViewById(R.id.frontapps_grid_id);
        Host.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Two children means both featured apps have been laid out, not merely that the
                // adapter is set.
                return grid.getAdapter() != null && grid.getChildCount() == 2;
            }
        });
        return grid;
    }

    @Test
    public void firstRunShowsClockAndEmptiesFilesAndFavourites() throws Exception {
        // A stray file in filesDir must be gone after start, which shows the launcher deletes its
        // files at start-up.
        File old = new File(RuntimeEnvironment.getApplication().getFilesDir(), "old.txt");
        assertTrue(old.createNewFile());
        start();
        assertFalse(old.exists());
        assertTrue(text(R.id.time).matches("\\d\\d:\\d\\d"));
        assertFalse(text(R.id.date).isEmpty());
        // A set_fav request with an empty fav_ch is how the favourites are emptied on the portal.
        Host.idleUntil(requested("action=set_fav&fav_ch=&"));
    }

    @Test
    public void infoFillsAdTextEmailAndPhone() throws Exception {
        start();
        Host.idleUntil(filled(R.id.scrollInfoTxt));
        assertEquals("Welcome! New movies every week.", text(R.id.scrollInfoTxt));
        assertEquals("support@example.com", text(R.id.email_con));
        assertEquals("+1 555 0100", text(R.id.phone_con));
        // The host draws a frame, so Picasso's fit() learns the size of the ad view.
        home.findViewById(R.id.addsimage).getViewTreeObserver().dispatchOnPreDraw();
        Host.idleUntil(requested("/img/ad.png"));
    }

    @Test
    public void weatherFollowsIpGeoAndWeather() throws Exception {
        start();
        Host.idleUntil(filled(R.id.city));
        // The values trace back through WeatherTask: the city comes from "location", 9 is the
        // rounded current temperature and 7 the rounded felt one, shown after a label.
        assertEquals("London", text(R.id.city));
        assertEquals("9", text(R.id.weather_temp));
        assertEquals("Feels\nLike\n7\u00B0", text(R.id.weather_con));
        ImageView icon = (ImageView) home.findViewById(R.id.weather_icon);
        assertEquals(R.drawable.a04d, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // The second IP source stays unused while the first one answers.
        assertFalse(requested("/ip2").call());
    }

    @Test
    public void weatherUsesTheSecondIpSourceWhenTheFirstFails() throws Exception {
        // Pointing the first source at a path StandIn does not serve makes the first IP lookup
        // fail.
        Constants.fetchPublicIpFromFirstSource = Constants.SERVICE + "/missing";
        start();
        Host.idleUntil(filled(R.id.city));
        // A filled city shows the weather still arrived, and the /ip2 request shows it came by way
        // of the second source.
        assertTrue(requested("/ip2").call());
    }

    @Test
    public void featuredAppsGridShowsTheList() throws Exception {
        start();
        GridView grid = appsGrid();
        assertEquals("Media Player", ((TextView) grid.getChildAt(0).findViewById(R.id.app_name)).getText().toString());
        assertEquals("File Manager", ((TextView) grid.getChildAt(1).findViewById(R.id.app_name)).getText().toString());
    }

    @Test
    public void clickOnAMissingAppDownloadsItAndOpensTheInstaller() throws Exception {
        // Granting storage first sends the click down the download path instead of the permission
        // request.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start();
        GridView grid = appsGrid();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // null accepts whatever activity starts next, which here is the package installer view.
        Intent install = Host.nextStarted(home, null);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The apk is handed over through the app's own content provider authority.
        assertEquals("com.rallerel.smarthdtvfire.provider", install.getData().getAuthority());
        assertTrue(requested("/apk/mediaplayer.apk").call());
        // The downloaded body is stored whole under files/download as app.apk, 4096 bytes long.
        assertEquals(4096, new File(home.getFilesDir(), "download/app.apk").length());
    }

    @Test
    public void clickOnAnInstalledAppLaunchesIt() throws Exception {
        // The label's case differs from the grid's "Media Player", and the test still expects the
        // click to launch this package rather than download it.
        Host.installApp("media player", "com.example.player");
        start();
        GridView grid = appsGrid();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("com.example.player", Host.nextStarted(home, null).getComponent().getPackageName());
    }

    @Test
    public void clickOnAMissingAppWithoutStorageAsksForThePermission() throws Exception {
        start();
        GridView grid = appsGrid();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // Without the permission no download starts; the launcher asks for it with request code
        // 1122.
        assertEquals(1122, shadowOf(home).getLastRequestedPermission().requestCode);
    }

    @Test
    public void newerVersionShowsTheUpdateDialog() throws Exception {
        start();
        Host.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("Update is available"));
    }

    @Test
    public void sameVersionShowsNoUpdateDialog() throws Exception {
        // With updateVersion set to "1.0", the update answer must not lead to a dialog.
        StandIn.updateVersion = "1.0";
        start();
        // Waiting for the city gives start-up requests time to go out before the absence of a
        // dialog is checked.
        Host.idleUntil(filled(R.id.city));
        assertTrue(requested("/api/update").call());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void userInfoIsPosted() throws Exception {
        start();
        Host.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !StandIn.userInfo.isEmpty();
            }
        });
        Map<String, String> form = StandIn.userInfo.get(0);
        // macid is the first address NetworkUtility returns, and date and time use spaced
        // separators.
        assertEquals(NetworkUtility.getMacAddresses(home)[0], form.get("macid"));
        assertTrue(form.get("date").matches("\\d\\d - \\d\\d - \\d{4}"));
        assertTrue(form.get("time").matches("\\d\\d : \\d\\d"));
        assertTrue(form.get("deviceinfo").startsWith("1.0_35_fire_"));
    }

    @Test
    public void eachTileStartsItsScreen() throws Exception {
        start();
        int[] tiles = {R.id.tv_layout, R.id.movie_layout, R.id.tvser_layout, R.id.radio_layout, R.id.apps_layout, R.id.sett_layout};
        // Movies and series open the same activity; each click's intent is checked at once because
        // getNextStartedActivity removes it from the queue.
        Class<?>[] screens = {ChannelsNewActivity2.class, OldMoviesActivity.class, OldMoviesActivity.class,
                RadioPlayerActivity.class, AppInstallListNewActivity.class, SettingActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // These two tiles ask for a permission instead of starting a screen, each with its own
        // request code.
        home.findViewById(R.id.you_layout).performClick();
        assertEquals(4125, shadowOf(home).getLastRequestedPermission().requestCode);
        home.findViewById(R.id.vodstu_layout).performClick();
        assertEquals(4124, shadowOf(home).getLastRequestedPermission().requestCode);
    }

    @Test
    public void tileWithoutNetworkShowsTheToast() {
        start();
        ConnectivityManager cm = (ConnectivityManager) home.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every known network is replaced by a disconnected one, so no network type reports a
        // connection.
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(cm).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    info.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
        }
        home.findViewById(R.id.movie_layout).performClick();
        // No screen starts; the toast alone reports the missing network.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("Make Sure That Your Device Is Properly Connected With Network", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void verifyCategoryNeedsTheStoredCategoryAndItsKey() {
        start();
        new RestrictCategoryDB(home).addCategory("Online", "k1");
        // Both the stored category name and its key must match; if either is wrong the result is
        // false.
        assertTrue(home.verifyCategory("Online", "k1"));
        assertFalse(home.verifyCategory("Online", "k2"));
        assertFalse(home.verifyCategory("Other", "k1"));
    }
}
