/*
 * Loads the portal's radio stations into ChannelManager.radioChannels on a background task and
 * lists their names. A click plays the station's stream through the one MediaPlayer the activity
 * owns. That player is reset and reused for each station and released in onDestroy.
 */
package com.rallerel.smarthdtvfire;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Vector;

/**
 * The portal's radio stations; a click plays one, and leaving the screen stops it.
 */
public class RadioPlayerActivity extends AppCompatActivity {
    /**
     * Filled from radioChannels in the same order, so a row position indexes the station.
     */
    final Vector<String> stationNames = new Vector<String>();
    MobileChannelCustomArrayAdapter adapter;
    /**
     * One player for the activity's whole lifetime; play resets it before each new source.
     */
    MediaPlayer player = new MediaPlayer();
    TextView nowPlaying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);
        nowPlaying = (TextView) findViewById(R.id.radio_now);
        ListView list = (ListView) findViewById(R.id.radio_list);
        adapter = new MobileChannelCustomArrayAdapter(this, stationNames);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes the shared vector directly, because the rows were built from it in
                // order.
                play(ChannelManager.radioChannels.get(position));
            }
        });
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Skips loading when stations are already held from an earlier visit. Otherwise it
                // makes up to two attempts, each renewing the token first.
                for (int attempt = 0; attempt < 2 && ChannelManager.radioChannels.isEmpty(); attempt++) {
                    StalkerClient.renewToken(RadioPlayerActivity.this);
                    // A failed request yields an empty vector, so addAll adds nothing and the loop
                    // tries again.
                    ChannelManager.radioChannels.addAll(StalkerProtocol.getRadioChannels(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth()));
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (ChannelManager.radioChannels.isEmpty()) {
                    Toast.makeText(RadioPlayerActivity.this, "Connection problem", Toast.LENGTH_SHORT).show();
                }
                // Names are appended, not replaced. A fresh activity starts with stationNames
                // empty.
                for (VodChannel station : ChannelManager.radioChannels) {
                    stationNames.add(station.channelName());
                }
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    void play(VodChannel station) {
        try {
            // reset returns the player to idle, so a new source can be set even while another
            // station plays.
            player.reset();
            player.setDataSource(station.streamUrl());
            // prepareAsync does not block the UI thread. Playback starts only when this callback
            // fires.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.prepareAsync();
            // The title changes at once, before the stream is ready.
            nowPlaying.setText(station.channelName());
        } catch (Exception e) {
            // setDataSource throws for a bad address. The user sees a message, and the previous
            // title stays.
            Toast.makeText(this, "Cannot play this station", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the player; it must not be used after this.
        player.release();
        super.onDestroy();
    }
}
