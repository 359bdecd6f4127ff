/*
 * Shows a splash screen with the device MAC, waits for a network, resolves the portal address and
 * then opens WebViewActivity for it, watching the outcome with a one-second timer. onCreate posts
 * changeMainScreen and timer on handlers. Once a network is up, changeMainScreen runs
 * checkFirstPortalTask, which may switch Constants.connectedServerName to the backup name and then
 * calls setAndLoadServer to set neverConnected. The timer sees that flag, builds a Server and
 * calls onConnecting, then waits for a later setConnecting(false) before it either moves to
 * Launcher or shows a retry or error dialog. Both runnables stop rescheduling once destroying is
 * set.
 */
package com.rallerel.smarthdtvfire;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

import org.json.JSONObject;

/**
 * Implements both listener interfaces so background work can report back here through
 * setConnecting and onConnecting.
 */
public class MainActivity extends AppCompatActivity implements ServerConnectListener,StalkerThreadListener {

    private static final String TAG = "MainActivity";
    /**
     * Preference file and key whose stored value "good" tells onCreate that the first-run defaults
     * have already been written.
     */
    private static final String BOOT_PREF = "bootpref";
    private static final String BOOT_PREF_NAME = "bootstring";
    /**
     * Static so the static getPortalDir can write them. Every call resets both to empty, and it
     * sets portalHost to host or host:port when the portal is found through an absolute URL.
     */
    static String cookies = "";
    static String portalHost = "";
    Button settingsButton;
    /**
     * First MAC address from NetworkUtility, shown on screen and put into each Server the timer
     * builds. It stays empty if the lookup throws.
     */
    String macId = "";
    Server newServerIs;
    /**
     * Incremented on every timer tick.
     */
    int count;
    /**
     * isConnecting and isConnectRead (below) form a handshake with the timer: the timer handles an
     * attempt only when isConnecting is false and isConnectRead is false, then sets isConnectRead
     * back to true.
     */
    boolean isConnecting;
    /**
     * Serial built by StalkerProtocol from the first MAC, with its colons percent-encoded.
     */
    String serialNumber = "";
    AlertDialog dialog;
    AlertDialog alertDialogIp;
    /**
     * retryAgain and retryCount limit the silent retries made when stalkerProtocolStatus is not 1;
     * after three resets the error dialog is shown instead.
     */
    boolean retryAgain = false;
    int retryCount = 0;
    /**
     * Checks connectivity every 1200 ms until a network is up or the activity is destroyed. It then
     * runs the portal check and the contact-info fetch once and stops rescheduling.
     */
    Runnable changeMainScreen = new Runnable() {
        @Override
        public void run() {
            // Stops the polling chain once the activity is finishing, so no new handler post
            // outlives it.
            if (destroying) {
                return;
            }
            boolean connect = isConnectingToInternet(getApplication());
            if (!connect) {
                new Handler().postDelayed(changeMainScreen, 1200);
            }
            if (connect) {
                // Runs the portal lookup on a background thread; its only effect on this screen is
                // to set neverConnected, which the timer then acts on.
                new checkFirstPortalTask().execute();
                getMainScreenInfoVolley(Constants.notifyInfoUrl);
            }
        }
    };
    int ajaxRetry = 0;
    boolean isConnectRead = true;
    boolean getTime = true;
    /**
     * Request flag for a new connection, set by setAndLoadServer and cleared by the timer when it
     * starts the attempt, so each request starts one attempt.
     */
    boolean neverConnected = false;
    /**
     * One-second poll that starts connections and reacts to their outcome. An exception in a tick
     * is printed, and the next tick is still scheduled unless destroying is set.
     */
    Runnable timer = new Runnable() {
        @Override
        public void run() {
            try {
                Log.d(TAG, "run: ...");
                Boolean connected = isConnectingToInternet(getApplication());
                // Needs the network as well, so a request made while offline stays pending until a
                // later tick sees a connection.
                if (connected && neverConnected) {
                    neverConnected = false;
                    // Server id 1 uses the current portal name, which may have been switched to
                    // the backup by checkFirstPortalTask, together with this device's MAC.
                    newServerIs = new Server(1, Constants.connectedServerName, macId);
                    newServerIs.clearCredential();
                    newServerIs.setActive(true);
                    onConnecting(newServerIs);
                }
                count++;
                // Handles each finished attempt on a single tick: setConnecting cleared
                // isConnectRead, and this branch sets it back to true.
                if (!isConnecting && !isConnectRead) {
                    findViewById(R.id.card_view_load).setVisibility(View.GONE);
                    isConnectRead = true;
                    // A last error of 0 counts as success and leads to Launcher in the else
                    // branch. Any other value shows a dialog chosen by the protocol status.
                    if (StalkerProtocol.getLastError() != 0) {
                        // Status 1 shows the menu dialog at once, with no silent retries.
                        if (Constants.stalkerProtocolStatus == 1) {

                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                    MainActivity.this);

                            final View menu_dialog = getLayoutInflater().inflate(
                                    R.layout.app_menu_dialog, null);

                            alertDialogBuilder.setView(menu_dialog);
                            Button connectAgainButton = (Button) menu_dialog.findViewById(R.id.dialog_connectagain);
                            Button contactusButton = (Button) menu_dialog.findViewById(R.id.dialog_contactus);
                            Button cancelButton = (Button) menu_dialog.findViewById(R.id.dialog_canceldialog);


                            dialog = alertDialogBuilder.create();
                            // A failure here is only printed, and the dialog is still shown with
                            // its default background.
                            try {
                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            connectAgainButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    // Sets neverConnected only; the next timer tick that sees a
                                    // network starts the new attempt.
                                    setAndLoadServer();
                                }
                            });
                            contactusButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Fetches the contact JSON in the background and shows its
                                    // "msg" field in a dialog.
                                    new downloadInformationTask().execute(Constants.contactUsUrl);
                                }
                            });
                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                            // show can throw when the activity window is no longer valid; the
                            // error is printed and the tick carries on.
                            try {
                                dialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Silent retry: the loading card stays visible and the attempt state
                            // is reset 3 s later. For example, failures one to three give
                            // retryCount 1, 2 and 3, and the third also sets retryAgain, so the
                            // fourth failure goes to the error dialog.
                            if (!retryAgain) {
                                findViewById(R.id.card_view_load).setVisibility(View.VISIBLE);
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        retryCount++;
                                        if (retryCount == 3) {
                                            retryAgain = true;
                                        }
                                        // Resetting these lets the timer start a fresh attempt,
                                        // because neverConnected is set again. Until then,
                                        // isConnectRead stays true, so the failure is not handled
                                        // twice.
                                        isConnecting = false;
                                        isConnectRead = true;
                                        neverConnected = true;
                                    }
                                }, 3000);
                                Toast.makeText(MainActivity.this, "Please wait.", Toast.LENGTH_SHORT).show();
                            } else {
                                // Same three buttons and handlers as the status-1 dialog, but
                                // built from the error layout.
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                        MainActivity.this);

                                final View menu_dialog = getLayoutInflater().inflate(
                                        R.layout.app_error_menu_dialog, null);

                                alertDialogBuilder.setView(menu_dialog);
                                Button connectAgainButton = (Button) menu_dialog.findViewById(R.id.dialog_connectagain);
                                Button contactusButton = (Button) menu_dialog.findViewById(R.id.dialog_contactus);
                                Button cancelButton = (Button) menu_dialog.findViewById(R.id.dialog_canceldialog);


                                dialog = alertDialogBuilder.create();
                                try {
                                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                connectAgainButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                        setAndLoadServer();
                                    }
                                });
                                contactusButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        new downloadInformationTask().execute(Constants.contactUsUrl);
                                    }
                                });
                                cancelButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                                try {
                                    dialog.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        // Set before finish so both runnables stop rescheduling even before
                        // onDestroy runs.
                        destroying = true;
                        Intent intent = new Intent(MainActivity.this, Launcher.class);
                        startActivity(intent);
                        finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!destroying) {
                new Handler().postDelayed(timer, 1000);
            }
        }
    };
    boolean destroying = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ImageView imageView = (ImageView) findViewById(R.id.splash_img);
        Glide.with(this).load(R.drawable.test7).centerCrop().into(imageView);
        // Full screen, and the screen is kept on while waiting for the portal.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SharedPreferences currentBootPref = getSharedPreferences(BOOT_PREF, Context.MODE_PRIVATE);
        String fullBootString = currentBootPref.getString(BOOT_PREF_NAME, "");
        // Runs only until "good" has been stored. It writes the defaults to two other preference
        // files and marks the boot key, so later launches skip this block.
        if (!fullBootString.equals("good")) {
            SharedPreferences currentBootPreference = getSharedPreferences("setautobootoption", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor1 = currentBootPreference.edit();
            editor1.putString("currentbootornot", "setyes");
            editor1.commit();
            SharedPreferences currentBootPref1 = getSharedPreferences(BOOT_PREF, Context.MODE_PRIVATE);
            SharedPreferences.Editor edito = currentBootPref1.edit();
            edito.putString(BOOT_PREF_NAME, "good");
            edito.commit();
            SharedPreferences settingsPref = getSharedPreferences("Preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settingsPref.edit();
            editor.putString("tvstyleis", "p2pstyle");
            editor.commit();
        }
        // Resets the retry state and the shared protocol status on every creation. A status of -1
        // keeps the timer off the status-1 dialog until other code changes it.
        retryCount = 0;
        retryAgain = false;
        Constants.stalkerProtocolStatus = -1;
        destroying = false;
        try {
            String[] macAddresses = NetworkUtility.getMacAddresses(this);
            // Either branch uses the first address. An empty or null array throws into the catch,
            // leaving macId and serialNumber empty.
            if (macAddresses.length > 1) {
                // Colons are encoded before the serial is generated, so "aa:bb" becomes "aa%3Abb".
                serialNumber = StalkerProtocol.generateSerial(macAddresses[0].replace(":", "%3A"));
                macId = macAddresses[0];
            } else {
                macId = macAddresses[0];
                serialNumber = StalkerProtocol.generateSerial(macAddresses[0].replace(":", "%3A"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        settingsButton = (Button) findViewById(R.id.settings_button);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });
        TextView devid = (TextView) findViewById(R.id.dev_id);
        devid.setText(macId);
        // changeMainScreen first runs after 1.5 s and timer after 1 s; from then on each
        // reschedules itself.
        new Handler().postDelayed(changeMainScreen, 1500);
        new Handler().postDelayed(timer, 1000);
    }

    /**
     * Fills the email and phone views from the JSON keys "email" and "phone". A missing key
     * throws, is caught, and leaves both views as they were. Each call creates its own
     * RequestQueue, which onDestroy stops.
     */
    private void getMainScreenInfoVolley(String getUrl) {
        // Volley delivers both callbacks on the main thread, so the views can be set directly.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, getUrl, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            TextView email = (TextView) findViewById(R.id.email_con);
                            TextView phone = (TextView) findViewById(R.id.phone_con);
                            String emailData = response.getString("email");
                            String phoneData = response.getString("phone");
                            email.setText(emailData);
                            phone.setText(phoneData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                });
        // Each call replaces rq, so onDestroy stops the queue of the most recent call.
        rq = Volley.newRequestQueue(this);
        rq.add(jsObjRequest);
    }

    /**
     * Finds the portal directory for serverUrl over plain HTTP. A 301 or 302 response returns the
     * Location path without "/c/index.html" or "/c/". A 200 response is scanned line by line for
     * the first line that mentions "/c/". Other codes, a body without such a line, or any error
     * return "". An unknown host returns "retry" so the caller can switch servers.
     */
    public static String getPortalDir(String serverUrl) {
        portalHost = "";
        cookies = "";
        String url = serverUrl;
        HttpURLConnection conn = null;
        try {
            if (!url.startsWith("http://")) {
                url = "http://" + url;
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(10000);
            // Redirect following is turned off both for this connection and globally, so that the
            // 301 or 302 and its Location header reach the code below. The global setting also
            // applies to HttpURLConnections opened later in the process.
            conn.setInstanceFollowRedirects(false);
            HttpURLConnection.setFollowRedirects(false);
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP) {
                String newUrl = conn.getHeaderField("Location");
                if (newUrl.contains("http://")) {
                    URL url2 = new URL(newUrl);
                    portalHost = url2.getHost();
                    if (url2.getPort() > 0) {
                        portalHost = portalHost + ":" + url2.getPort();
                    }
                    return url2.getPath().replaceAll("/c/index.html", "").replaceAll("/c/", "");
                }
                return newUrl.replaceAll("/c/index.html", "").replaceAll("/c/", "");
            } else if (code != HttpURLConnection.HTTP_OK) {
                return "";
            } else {
                // ISO-8859-1 maps every byte to a character, so decoding the body cannot fail.
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "iso-8859-1"), 8);
                while (true) {
                    String in_line = in.readLine();
                    if (in_line == null) {
                        return "";
                    }
                    if (in_line.contains("/c/index.html") || in_line.contains("/c/")) {
                        boolean absolute = false;
                        int start = in_line.indexOf("http://");
                        if (start == -1) {
                            start = in_line.indexOf("/");
                        } else {
                            absolute = true;
                        }
                        int end = in_line.indexOf("/c/index.html");
                        if (end == -1) {
                            end = in_line.indexOf("/c/");
                        }
                        if (!absolute) {
                            return in_line.substring(start, end);
                        }
                        URL url2 = new URL(in_line.substring(start, end));
                        portalHost = url2.getHost();
                        if (url2.getPort() > 0) {
                            portalHost = portalHost + ":" + url2.getPort();
                        }
                        return url2.getPath();
                    }
                }
            }
        } catch (UnknownHostException e) {
            return "retry";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // Runs on every return path, including the early returns inside the read loop.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Does not connect by itself; the timer picks up the flag on its next tick that sees a
     * network.
     */
    private void setAndLoadServer() {
        neverConnected = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 111 is the request code onConnecting uses for WebViewActivity; resultCode is not
        // checked.
        if (requestCode == 111) {
            new StalkerClient(this, this).start();
        }
    }

    /**
     * Returns true if any network reports CONNECTED. It returns false when the service or the
     * network list is missing, or when nothing is connected.
     */
    public static boolean isConnectingToInternet(Context _context) {
        ConnectivityManager connectivity = (ConnectivityManager) _context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
        }
        return false;
    }

    @Override
    public void setConnecting(boolean conn) {
        isConnecting = conn;
        isConnectRead = false;
    }

    RequestQueue rq; // the contact request's queue, stopped in onDestroy

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops only the queue from the latest getMainScreenInfoVolley call; the flag below ends
        // both polling runnables.
        if (rq != null) {
            rq.stop();
        }
        destroying = true;
    }

    @Override
    public void onConnecting(Server server) {
        // The server is handed to StalkerThread, and ChannelManager.clearAll runs, before the web
        // view is started.
        StalkerThread.setServer(server);
        ChannelManager.clearAll();
        Intent intent = new Intent(this, WebViewActivity.class);
        String url = server.getHost();
        if (!url.startsWith("http://")) {
            url = "http://" + url;
        }
        intent.putExtra("portalUrl", url);
        intent.putExtra("user", server.getUsername());
        intent.putExtra("mac", server.getMac());
        intent.putExtra("pass", server.getPassword());
        // Request code 111 sends the result to onActivityResult.
        startActivityForResult(intent, 111);
        // isConnecting is now true, so the timer waits until a later setConnecting(false) before
        // judging the attempt.
        setConnecting(true);
        findViewById(R.id.card_view_load).setVisibility(View.VISIBLE);
        Constants.checkServerAdded = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home are consumed so this screen cannot be left with them. Menu opens the help
        // dialog and still passes the key to super.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            if (keyCode != KeyEvent.KEYCODE_HOME) {
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                            MainActivity.this);

                    final View menu_dialog = getLayoutInflater().inflate(
                            R.layout.app_help_menu_dialog, null);

                    alertDialogBuilder.setView(menu_dialog);
                    Button connectAgainButton = (Button) menu_dialog.findViewById(R.id.dialog_connectagain);
                    Button contactusButton = (Button) menu_dialog.findViewById(R.id.dialog_contactus);
                    Button cancelButton = (Button) menu_dialog.findViewById(R.id.dialog_canceldialog);
                    // Replaces the dialog field, so the dismiss handlers of any earlier dialog now
                    // act on this one. Unlike the timer's dialogs, this one keeps its default
                    // background.
                    dialog = alertDialogBuilder.create();
                    connectAgainButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            setAndLoadServer();
                        }
                    });
                    contactusButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new downloadInformationTask().execute(Constants.contactUsUrl);
                        }
                    });
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                    try {
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return super.onKeyDown(keyCode, event);
            }
        }
        return true;
    }

    /**
     * Reads at most 100000 bytes from params[0] off the main thread, then shows the JSON "msg"
     * field in a dialog.
     */
    private class downloadInformationTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // Each read is limited to the space left in the buffer. For example, reads of
                // 60000 and 40000 bytes fill it and end the loop, and any further data is ignored.
                byte[] buffer = new byte[100000];
                int length = buffer.length;
                int offset = 0;
                while (offset < buffer.length) {
                    int count = connection.getInputStream().read(buffer, offset, length);
                    if (count <= 0) {
                        break;
                    }
                    offset += count;
                    length -= count;
                }
                connection.disconnect();
                // The bytes are decoded with the platform default charset.
                return new String(buffer, 0, offset);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // null means the fetch failed; onPostExecute shows it as "No Result Found...".
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                // A null reply, an empty reply or an HTML page starting with <!DOCTYPE shows a
                // toast. Non-JSON text or a missing "msg" key throws and is only logged.
                if (response == null || response.isEmpty() || response.startsWith("<!DOCTYPE")) {
                    Toast.makeText(MainActivity.this, "No Result Found...", Toast.LENGTH_SHORT).show();
                } else {
                    if (!response.isEmpty()) {
                        JSONObject jsonObject = new JSONObject(response);
                        String jsonmsg = jsonObject.getString("msg");
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(MainActivity.this);
                        builder1.setMessage(jsonmsg)
                                .setCancelable(true)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        try {
                                            if (alertDialogIp != null && alertDialogIp.isShowing()) {
                                                alertDialogIp.dismiss();
                                            }
                                        } catch (Exception e) {

                                        }
                                    }
                                });
                        // Kept in a field so the Ok handler can dismiss it.
                        alertDialogIp = builder1.create();
                        alertDialogIp.show();
                    }
                }
            } catch (Exception e) {
                Log.d("Robin", "exception in check if any " + e.getLocalizedMessage());
            }
        }

    }

    /**
     * Checks the primary server off the main thread. On "retry" (unknown host) it switches
     * Constants.connectedServerName to the backup name. In both cases it calls setAndLoadServer,
     * so the timer connects to whichever name is now set.
     */
    public class checkFirstPortalTask extends AsyncTask<Integer, String, String> {

        @Override
        protected String doInBackground(Integer... arg0) {
            String url = "";
            try {
                url = getPortalDir(Constants.connectedServerName);
                // Any result other than "retry", including "" after an HTTP error, keeps the
                // primary server.
                if (!url.equals("retry")) {
                    Log.d(TAG, "doInBackground: first is ok");
                    setAndLoadServer();
                } else {
                    Log.d(TAG, "doInBackground: backup start working");
                    Constants.connectedServerName = Constants.backupServerName;
                    setAndLoadServer();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return url;
        }
    }


}
