/*
 * Three buttons: two save the live TV style in shared preferences, and the third drops all loaded
 * portal data and the token and restarts at MainActivity.
 */
package com.rallerel.smarthdtvfire;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

/**
 * Settings: the live TV style (list or grid) and reloading the server data.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        findViewById(R.id.style_list).setOnClickListener(this);
        findViewById(R.id.style_grid).setOnClickListener(this);
        findViewById(R.id.reload_server).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reload_server) {
            // The loaders run only on empty data, and renewToken signs in on a null token, so the
            // next screens load everything again and sign in anew.
            ChannelManager.clearAll();
            StalkerThread.setAuth(null);
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TASK together with NEW_TASK removes every activity in the task, so none keeps
            // showing old data.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            return;
        }
        // Any view other than the grid button saves "p2pstyle", so the list button gets that
        // value.
        String style = v.getId() == R.id.style_grid ? "gridstyle" : "p2pstyle";
        // commit writes synchronously, so the style is stored before the toast appears.
        getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit().putString("tvstyleis", style).commit();
        Toast.makeText(this, "TV style saved", Toast.LENGTH_SHORT).show();
    }
}
