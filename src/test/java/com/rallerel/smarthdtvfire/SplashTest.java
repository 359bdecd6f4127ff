/*
 * Robolectric tests of MainActivity: first-run preferences and device id, the contact line,
 * connecting through the portal page, retry and error dialogs, and the help menu. setUp only calls
 * Host.startStandIn, and each test calls start itself, so it can set StandIn.profileStatus or
 * Constants fields before MainActivity exists. Dialogs and toasts are read from Robolectric's
 * shadows, always the latest one shown.
 */
package com.rallerel.smarthdtvfire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.startStandIn();
    }

    void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Undoes the contactUsUrl change made by the HTML-answer test, since the static field would
     * otherwise carry it into later tests.
     */
    @After
    public void tearDown() {
        Constants.contactUsUrl = Constants.SERVICE + "/api/contact";
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Holds once the newest dialog is showing and has the given view; getLatestDialog is null
     * until any dialog appears, hence the null check.
     */
    Callable<Boolean> dialogWith(final int viewId) {
        return new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null;
            }
        };
    }

    /**
     * Reads the newest dialog only, and throws if that dialog lacks the view.
     */
    String latestDialogText(int viewId) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(viewId)).getText().toString();
    }

    @Test
    public void firstRunWritesPreferencesShowsTheMacAndOpensSettings() {
        start();
        // Each value sits in its own preference file under its own key; a missing key reads as
        // empty and fails the check.
        assertEquals("good", main.getSharedPreferences("bootpref", Context.MODE_PRIVATE).getString("bootstring", ""));
        assertEquals("setyes", main.getSharedPreferences("setautobootoption", Context.MODE_PRIVATE).getString("currentbootornot", ""));
        assertEquals("p2pstyle", main.getSharedPreferences("Preferences", Context.MODE_PRIVATE).getString("tvstyleis", ""));
        assertEquals(NetworkUtility.getMacAddresses(main)[0], text(R.id.dev_id));
        // Six upper-case hex pairs joined by colons, for example 0A:1B:2C:3D:4E:5F.
        assertTrue(text(R.id.dev_id).matches("([0-9A-F]{2}:){5}[0-9A-F]{2}"));
        main.findViewById(R.id.settings_button).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void contactLineIsFilledFromTheInfoService() throws Exception {
        start();
        // Only the phone field is awaited, so the email is expected to be filled by the same
        // update.
        Host.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !text(R.id.phone_con).isEmpty();
            }
        });
        assertEquals("support@example.com", text(R.id.email_con));
        assertEquals("+1 555 0100", text(R.id.phone_con));
    }

    @Test
    public void connectingThroughThePortalPageOpensLauncher() throws Exception {
        start();
        Host.loadPortalPage(main);
        assertNotNull(Host.nextStarted(main, Launcher.class));
        assertTrue(main.isFinishing());
        assertEquals(0, Constants.stalkerProtocolStatus);
    }

    @Test
    public void unknownPrimaryHostSwitchesToTheBackup() throws Exception {
        // .invalid is a reserved top-level domain that never resolves, so the first connection
        // attempt is sure to fail.
        Constants.connectedServerName = "portal.invalid/stalker_portal";
        start();
        Host.loadPortalPage(main);
        assertNotNull(Host.nextStarted(main, Launcher.class));
        assertEquals(Host.PRIMARY, Constants.connectedServerName);
    }

    @Test
    public void refusedLoginRetriesThreeTimesThenShowsTheErrorDialog() throws Exception {
        // In StandIn's portal, status 2 is reported until do_auth succeeds for the caller's token.
        StandIn.profileStatus = 2;
        start();
        // Four page loads in all: the first attempt plus three retries. Only the first waits for
        // the Please wait. toast.
        for (int attempt = 0; attempt < 4; attempt++) {
            Host.loadPortalPage(main);
            if (attempt == 0) {
                Host.idleUntil(new Callable<Boolean>() {
                    public Boolean call() {
                        return "Please wait.".equals(ShadowToast.getTextOfLatestToast());
                    }
                });
            }
        }
        Host.idleUntil(dialogWith(R.id.dialog_connectagain));
        assertEquals("Cannot connect to the server.", latestDialogText(R.id.dialog_message));
    }

    @Test
    public void blockedProfileShowsTheMenuDialogAtOnce() throws Exception {
        // StandIn returns status 1 whatever the login, so a single load must bring the dialog
        // without retries.
        StandIn.profileStatus = 1;
        start();
        Host.loadPortalPage(main);
        Host.idleUntil(dialogWith(R.id.dialog_connectagain));
        assertTrue(latestDialogText(R.id.dialog_message).contains("not activated"));
    }

    @Test
    public void menuKeyOpensHelpAndContactUsShowsTheMessage() throws Exception {
        start();
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(latestDialogText(R.id.dialog_message).startsWith("Help"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_contactus).performClick();
        Host.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Until the answer arrives the latest dialog is the help one, which may lack
                // android.R.id.message, so the view is checked for null before its text is read.
                return ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null && !latestDialogText(android.R.id.message).isEmpty();
            }
        });
        assertEquals("Write to support@example.com or call +1 555 0100.", latestDialogText(android.R.id.message));
    }

    @Test
    public void contactUsWithAnHtmlAnswerSaysNoResult() throws Exception {
        // Points the contact request at the portal's /c/ page, which StandIn answers with an HTML
        // document instead of the expected data.
        Constants.contactUsUrl = Constants.SERVICE + "/stalker_portal/c/";
        start();
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_contactus).performClick();
        Host.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("No Result Found...", ShadowToast.getTextOfLatestToast());
    }
}
