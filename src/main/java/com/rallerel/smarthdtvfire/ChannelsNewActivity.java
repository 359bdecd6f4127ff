/*
 * Shows live TV genres and channels from the portal. LoadTask loads them once on a background
 * thread, and two adapters are filled from ChannelManager's shared vectors. Choosing a genre
 * refilters the channels in showGenre. Choosing a channel runs TuneTask, which asks the portal for
 * a stream link and opens PlayerActivity with it. Both tasks renew the token before each portal
 * call and try at most twice.
 */
package com.rallerel.smarthdtvfire;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.Vector;

/**
 * Live TV as a grid: the portal's genres, and the channels of the chosen genre; a channel plays
 * through the portal's link in PlayerActivity.
 */
public class ChannelsNewActivity extends AppCompatActivity {
    final Vector<String> genreNames = new Vector<String>();
    final Vector<String> channelNames = new Vector<String>();
    /**
     * showGenre fills shownChannels and channelNames in step, so a click position on the channel
     * view picks the same channel in both.
     */
    final Vector<VodChannel> shownChannels = new Vector<VodChannel>();
    /**
     * Both adapters are notified after their name vector changes; that is how the views refresh.
     */
    MobileChannelCustomArrayAdapter genreAdapter, channelAdapter;

    /**
     * Overridden to switch between grid and list. Each layout must have genre_list and
     * channel_list views.
     */
    protected int layoutId() {
        return R.layout.activity_channels_grid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
        Launcher.setCurrentChannelList(this);
        ListView genreList = (ListView) findViewById(R.id.genre_list);
        AbsListView channelList = (AbsListView) findViewById(R.id.channel_list);
        genreAdapter = new MobileChannelCustomArrayAdapter(this, genreNames);
        channelAdapter = new MobileChannelCustomArrayAdapter(this, channelNames);
        genreList.setAdapter(genreAdapter);
        channelList.setAdapter(channelAdapter);
        genreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // genreNames is built from ChannelManager.liveGenres in order, so the row position
                // maps straight to a genre id.
                showGenre(ChannelManager.liveGenres.get(position).getId());
            }
        });
        channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each click starts its own TuneTask on the channel as shown.
                new TuneTask().execute(shownChannels.get(position));
            }
        });
        // Loading starts after the listeners are set, so both lists stay empty until onPostExecute
        // fills them.
        new LoadTask().execute();
    }

    /**
     * "*" shows every channel. Any other id keeps only the channels whose genreId equals it: with
     * channels in genres 1, 2, 1, showGenre("1") keeps the first and the third.
     */
    void showGenre(String genreId) {
        shownChannels.clear();
        channelNames.clear();
        for (VodChannel ch : ChannelManager.liveChannels) {
            if (genreId.equals("*") || genreId.equals(ch.genreId())) {
                shownChannels.add(ch);
                channelNames.add(ch.channelName());
            }
        }
        channelAdapter.notifyDataSetChanged();
    }

    class LoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Loops only while nothing is loaded, so a later visit with data already in
            // ChannelManager sends no request. The token is renewed first on each attempt, so a
            // 403 on the first try leads to a fresh sign-in on the second.
            for (int attempt = 0; attempt < 2 && ChannelManager.liveChannels.isEmpty(); attempt++) {
                StalkerClient.renewToken(ChannelsNewActivity.this);
                Vector<VodCategory> genres = StalkerProtocol.getGenres(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth());
                Vector<VodChannel> channels = StalkerProtocol.getChannels(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth());
                // Each request resets the last error, so this checks only the channels request.
                // Genres are kept only together with channels.
                if (StalkerProtocol.getLastError() == 0) {
                    ChannelManager.liveGenres.addAll(genres);
                    ChannelManager.liveChannels.addAll(channels);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // An empty result after both attempts is reported, but the lists are still rebuilt
            // from whatever loaded.
            if (ChannelManager.liveChannels.isEmpty()) {
                Toast.makeText(ChannelsNewActivity.this, "Connection problem", Toast.LENGTH_SHORT).show();
            }
            // Refilled from liveGenres so that row positions match genre indexes.
            genreNames.clear();
            for (VodCategory genre : ChannelManager.liveGenres) {
                genreNames.add(genre.getTitle());
            }
            genreAdapter.notifyDataSetChanged();
            // Starts with every channel shown.
            showGenre("*");
        }
    }

    /**
     * Keeps the channel in a field because onPostExecute needs its name and logo.
     */
    class TuneTask extends AsyncTask<VodChannel, Void, String> {
        VodChannel channel;

        @Override
        protected String doInBackground(VodChannel... params) {
            channel = params[0];
            String url = "";
            // An empty string means no link. Up to two attempts are made, each renewing the token
            // when needed.
            for (int attempt = 0; attempt < 2 && url.isEmpty(); attempt++) {
                StalkerClient.renewToken(ChannelsNewActivity.this);
                url = StalkerProtocol.createItvTmpUrl(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), channel.streamUrl());
            }
            return url;
        }

        @Override
        protected void onPostExecute(String url) {
            // With no link the player is never started.
            if (url.isEmpty()) {
                Toast.makeText(ChannelsNewActivity.this, "Cannot play this channel", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(ChannelsNewActivity.this, PlayerActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("name", channel.channelName());
            intent.putExtra("logo", channel.logoUrl());
            startActivity(intent);
        }
    }
}
