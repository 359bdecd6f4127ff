/*
 * Robolectric tests that click through the home, live TV, radio, apps and settings screens. setUp
 * resets shared state before building a fresh Launcher. Started screens are never run: checks read
 * the intent Robolectric recorded, and loading is awaited through conditions such as those built
 * by counts.
 */
package com.rallerel.smarthdtvfire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    Launcher home;

    @Before
    public void setUp() throws Exception {
        Host.startStandIn();
        Host.signIn("", "");
        // Runs before the Launcher is built, so the home screen is created against cleared
        // ChannelManager lists.
        ChannelManager.clearAll();
        home = Robolectric.buildActivity(Launcher.class).setup().get();
    }

    /**
     * Holds once the adapter reports exactly count rows; the adapter is fetched on each call, so a
     * null adapter at that moment throws.
     */
    static Callable<Boolean> counts(final AbsListView view, final int count) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return view.getAdapter().getCount() == count;
            }
        };
    }

    /**
     * getNextStartedActivity removes the intent from Robolectric's queue, so a second call sees
     * only the second click; if nothing started, it returns null and this throws.
     */
    String openedByTvTile() {
        home.findViewById(R.id.tv_layout).performClick();
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tvTileOpensTheListStyleThenTheGridStyleChosenInSettings() {
        assertEquals(ChannelsNewActivity2.class.getName(), openedByTvTile());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The same home instance is clicked again, so the choice made on this separate
        // SettingActivity must reach it without a rebuild.
        settings.findViewById(R.id.style_grid).performClick();
        assertEquals(ChannelsNewActivity.class.getName(), openedByTvTile());
    }

    @Test
    public void liveScreenListsFiltersAndPlaysChannels() throws Exception {
        // Assignable only because ChannelsNewActivity2 extends ChannelsNewActivity, whose
        // genreNames and channelNames are checked below.
        ChannelsNewActivity live = Robolectric.buildActivity(ChannelsNewActivity2.class).setup().get();
        assertSame(live, Launcher.getCurrentChannelList());
        ListView genres = (ListView) live.findViewById(R.id.genre_list);
        AbsListView channels = (AbsListView) live.findViewById(R.id.channel_list);
        Host.idleUntil(counts(channels, 3));
        assertEquals("[All, News, Sport]", live.genreNames.toString());
        // Position 2 of [All, News, Sport] is Sport, leaving one channel; position 1 is News,
        // leaving two. The position doubles as the row id.
        genres.performItemClick(genres.getChildAt(2), 2, 2);
        assertEquals("[Sport One]", live.channelNames.toString());
        genres.performItemClick(genres.getChildAt(1), 1, 1);
        assertEquals("[News 24, World Report]", live.channelNames.toString());
        // Position 1 of the News-filtered [News 24, World Report] is World Report, whose stream
        // path must be the url extra of the started PlayerActivity.
        channels.performItemClick(channels.getChildAt(1), 1, 1);
        assertEquals(Constants.SERVICE + "/stream/ch/12", Host.nextStarted(live, PlayerActivity.class).getStringExtra("url"));
    }

    @Test
    public void radioStationClickPlaysItsStreamUntilTheScreenCloses() throws Exception {
        String url = Constants.SERVICE + "/radio/beats.mp3";
        // Registers a 60000 ms duration and zero preparation delay for this url; without it the
        // shadow MediaPlayer rejects the data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<RadioPlayerActivity> controller = Robolectric.buildActivity(RadioPlayerActivity.class).setup();
        RadioPlayerActivity radio = controller.get();
        ListView stations = (ListView) radio.findViewById(R.id.radio_list);
        Host.idleUntil(counts(stations, 4));
        stations.performItemClick(stations.getChildAt(3), 3, 3);
        final ShadowMediaPlayer player = shadowOf(radio.player);
        Host.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return player.getState() == ShadowMediaPlayer.State.STARTED;
            }
        });
        assertEquals(DataSource.toDataSource(url), player.getDataSource());
        assertEquals("Night Beats", ((TextView) radio.findViewById(R.id.radio_now)).getText().toString());
        controller.pause().stop().destroy();
        // END is the shadow state after release, so tearing the screen down through pause, stop
        // and destroy must release its player.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void appsScreenListsLaunchableAppsAndOpensOne() {
        Host.installApp("Weather Now", "com.example.weather");
        AppInstallListNewActivity apps = Robolectric.buildActivity(AppInstallListNewActivity.class).setup().get();
        GridView grid = (GridView) apps.findViewById(R.id.apps_grid);
        // Stays -1 if no item matches, and getChildAt(-1) then returns null; the loop never
        // breaks, so the last match wins.
        int position = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("Weather Now".equals(grid.getAdapter().getItem(i))) {
                position = i;
            }
        }
        grid.performItemClick(grid.getChildAt(position), position, position);
        assertEquals("com.example.weather", shadowOf(apps).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void reloadInSettingsClearsTheListsAndConnectsAgain() throws Exception {
        // Added first, so the empty check below proves the reload cleared something.
        ChannelManager.liveChannels.add(new VodChannel(new JSONObject("{\"name\":\"News 24\"}")));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.reload_server).performClick();
        assertTrue(ChannelManager.liveChannels.isEmpty());
        Intent reconnect = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), reconnect.getComponent().getClassName());
        // Exact equality: the reconnect intent carries these two flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, reconnect.getFlags());
        assertTrue(settings.isFinishing());
    }
}
