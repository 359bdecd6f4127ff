/*
 * Lists, in a grid of their labels, every activity that answers a launcher intent, and starts the
 * clicked entry's package. The labels vector and the apps list are built in the same order, so one
 * grid position indexes both.
 */
package com.rallerel.smarthdtvfire;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.List;
import java.util.Vector;

/**
 * The installed apps that can be launched; a click opens one.
 */
public class AppInstallListNewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps);
        final PackageManager pm = getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The query returns one ResolveInfo per matching activity, so a package with two launcher
        // activities shows up twice.
        final List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
        Vector<String> labels = new Vector<String>();
        for (ResolveInfo ri : apps) {
            labels.add(ri.loadLabel(pm).toString());
        }
        GridView grid = (GridView) findViewById(R.id.apps_grid);
        grid.setAdapter(new MobileChannelCustomArrayAdapter(this, labels));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes apps directly because labels was filled from apps in order.
                // The launch intent comes from the package, not from the clicked activity.
                startActivity(pm.getLaunchIntentForPackage(apps.get(position).activityInfo.packageName));
            }
        });
    }
}
