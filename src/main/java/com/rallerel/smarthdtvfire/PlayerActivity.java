/*
 * Reads the stream address and the title from the intent extras, shows the title, and starts a
 * VideoView on the address. A playback error becomes a short message.
 */
package com.rallerel.smarthdtvfire;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

/**
 * Plays the stream of the "url" extra and shows the "name" extra.
 */
public class PlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        ((TextView) findViewById(R.id.player_name)).setText(getIntent().getStringExtra("name"));
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(PlayerActivity.this, "Cannot play this stream", Toast.LENGTH_SHORT).show();
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own.
                return true;
            }
        });
        // The url extra must be present. ChannelsNewActivity starts this screen only with a
        // non-empty one.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        videoView.start();
    }
}
