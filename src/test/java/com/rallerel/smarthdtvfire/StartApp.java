/*
 * Drives a single pass from MainActivity to Launcher, printing a text dump of each window after
 * waiting on view contents; collect walks the view tree recursively to build each dump.
 */
package com.rallerel.smarthdtvfire;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * The start (see README): Robolectric launches MainActivity as Android would, with the stand-in
 * running; the host lets the portal page load, then opens the home screen the app asks for, and
 * prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        Host.startStandIn();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for text in the phone field so the splash dump includes the contact line.
        Host.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) main.findViewById(R.id.phone_con)).getText().length() > 0;
            }
        });
        print("Splash", main);
        Host.loadPortalPage(main);
        // Built from the intent MainActivity started, so the Launcher receives the same extras it
        // would on a device.
        final Launcher home = Robolectric.buildActivity(Launcher.class, Host.nextStarted(main, Launcher.class)).setup().get();
        // Both the city label and the front apps grid must have content before the home dump is
        // taken.
        Host.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) home.findViewById(R.id.city)).getText().length() > 0
                        && ((GridView) home.findViewById(R.id.frontapps_grid_id)).getChildCount() > 0;
            }
        });
        print("Home", home);
    }

    static void print(String title, Activity activity) {
        StringBuilder out = new StringBuilder("== " + title + " ==\n");
        collect(activity.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    static void collect(View view, StringBuilder out) {
        // INVISIBLE and GONE views are skipped along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Button extends TextView, so it is excluded here and printed in brackets below, for
        // example [OK], even when its text is empty; empty plain TextViews print nothing.
        if (view instanceof TextView && !(view instanceof Button) && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
        } else if (view instanceof Button) {
            out.append('[').append(((Button) view).getText()).append("]\n");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
