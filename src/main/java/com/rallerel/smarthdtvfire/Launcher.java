/*
 * Runs the app's home screen, where eight focusable tiles open the channel, movie, series, radio,
 * app-list and settings screens or launch or download two other packages, and where a clock,
 * weather, server-sent ad and contact text, and a grid of featured apps are also shown. onCreate
 * does a one-time cleanup, reads the device MAC to build a serial, wires up the tiles and posts
 * changeMainScreen, which waits for a network and then calls addAppsAndAdds to send every request.
 * The public-IP lookup leads to a latitude and longitude lookup, then a short thread, then
 * WeatherTask, whose result comes back through onPostExecuteConcluded. Every APK download runs
 * through frontInstallApplication. When storage access is missing, the request code picks which
 * stored URL onRequestPermissionsResult downloads once access is granted. The callbacks share the
 * Volley queue, the destroying flag and the static instance.
 */
package com.rallerel.smarthdtvfire;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.zip.InflaterInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Of the listener methods this class implements, only onPostExecuteConcluded does any work; tile
 * clicks are routed through onClick by view id.
 */
public class Launcher extends AppCompatActivity implements Timezone.TimezoneListener, WeatherTask.WeatherTaskListener, View.OnClickListener {

    static final String TAG = "Launcher";
    /**
     * Request codes for the storage-permission prompt. Each one tells onRequestPermissionsResult
     * which pending download to start once access is granted: APPS uses appsApkUrl, UPDATE uses
     * updateApkUrl, and the other two use the fixed URLs in Constants.
     */
    private static final int APPS_REQUEST_CODE = 1122;
    private static final int UPDATE_REQUEST_CODE=4123;
    private static final int VODSTU_REQUEST_CODE=4124;
    private static final int YOUTUBE_REQUEST_CODE=4125;
    /**
     * Holds the most recent download task. The progress dialog's dismiss listener cancels whatever
     * task this field holds, so starting a second download replaces the one a dismiss would stop.
     */
    private frontInstallApplication frontinstall = null;
    /**
     * Filled once in onCreate from the default display and read through the static getters. Both
     * are zero until a home screen has been created.
     */
    static int displayWidth;
    static int displayHeight;
    /**
     * The last created home screen, set in onCreate. The static channel-list accessors go through
     * it, so they need onCreate to have run first.
     */
    static Launcher instance;
    AppLocationService appLocationService;
    ChannelsNewActivity currentChannelList;
    public static final String DATE_FORMAT = "d/M/yyyy";
    boolean deviceFlag;
    String message;
    GridView appsGridView;
    /**
     * Form fields for the user-data POST. addAppsAndAdds builds this map just before
     * sendUserDataVolley queues the request, and getParams copies it when Volley sends the
     * request.
     */
    HashMap<String, String> paramHash;
    /**
     * downloadedsize and filesize are written by the download thread and read by onProgressUpdate
     * to show the bytes done against the total.
     */
    long downloadedsize;
    /**
     * Binary unit thresholds used by bytes2String: 1 KB is 1024 bytes, 1 MB is 1024 KB, and so on
     * up to TB.
     */
    private static double SPACE_KB = 1024, SPACE_MB = 1024 * SPACE_KB, SPACE_GB = 1024 * SPACE_MB, SPACE_TB = 1024 * SPACE_GB;
    /**
     * Read through getChannelListType; this class never changes it.
     */
    static String channelListType = "live";
    boolean flag1;
    long filesize;
    boolean isConnecting;
    ImageView iconIV;
    /**
     * Both stay empty strings if reading the MAC address in onCreate fails.
     */
    String macId = "";
    String serialNumber = "";
    /**
     * Featured apps parsed by DownloadApplicationList. This is null until that task succeeds, and
     * while it is null the adapter reports zero items.
     */
    ArrayList frontappData = null;
    frontAppsAdapter frontappsadapter;
    String applicationName = null;
    boolean isInstalled = false;
    /**
     * Filled on each featured-app click. appNames gets the label of every launchable app, and
     * pkgnames maps each label to its package so a matched name can be launched.
     */
    ArrayList<String> appNames = new ArrayList<String>();
    HashMap<String, String> pkgnames = new HashMap<String, String>();

    /**
     * Refreshes the clock every 20 seconds by posting itself again on a Handler bound to the main
     * thread. The chain ends after onDestroy sets destroying, so at most one more refresh runs
     * after the screen is gone. A time of quarter past two in the afternoon shows as 14:15.
     */
    Runnable setDateTime = new Runnable() {
        @Override
        public void run() {
            try {
                Calendar c1 = Calendar.getInstance();
                SimpleDateFormat fd = new SimpleDateFormat("EEEE, d MMMM yyyy");
                SimpleDateFormat ft = new SimpleDateFormat("HH:mm");
                showDate.setText(fd.format(c1.getTime()));
                showTime.setText(ft.format(c1.getTime()));
                if (!destroying) {
                    new Handler().postDelayed(setDateTime, 20000);
                }
            } catch (Exception e) {
                Log.d("Arlo", "Exception in setTime");
            }
        }
    };

    /**
     * The list of launchable activities, queried again on every featured-app click.
     */
    private List<ResolveInfo> allApps;
    static Launcher currentInstance;
    TextView tempTV;
    TextView cityTV;
    TextView weatherTV;
    TextView centiSign;
    /**
     * A short-lived thread started by fetchLogLatVolley. It only passes control back to the UI
     * thread so the weather lookup can start.
     */
    Thread myThread;
    public static int getScreenWidth() {
        return displayWidth;
    }

    public static int getScreenHeight() {
        return displayHeight;
    }
    /**
     * The eight home tiles. Each one is clickable, zooms when it gains focus, and is routed by its
     * view id in onClick.
     */
    LinearLayout tvLayout,movieLayout,tvSerLayout,vodStuLayout,radioLayout,youLayout,appsLayout,settingLayout;
    /**
     * Captured once in onCreate and sent with the user-data POST. The time and date therefore
     * record when the screen was created, not when the data is sent.
     */
    String deviceInfo="";
    String marketTime="";
    String marketDate="";
    @SuppressLint("ServiceCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // First-run cleanup. Until the "once" preference holds "good", the top-level entries of
        // the files folder are deleted, the favourites task runs with an empty string, and the
        // cache is wiped. File.delete leaves non-empty folders in place. commit writes the flag
        // synchronously before the method continues.
        SharedPreferences p = getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        String isThere = p.getString("once", "");
        if (!isThere.equals("good")) {
            File folder = new File(getFilesDir().getAbsolutePath());
            if (folder.exists()) {
                File[] childfiles = folder.listFiles();
                if(childfiles!=null) {
                    for (int i = 0; i < childfiles.length; i++) {
                        childfiles[i].delete();
                    }
                }
            }
            // Runs in the background. The empty string becomes params[0] in doInBackground, which
            // reads that index and so needs at least one argument.
            sendFavChannelsInfoTask t = new sendFavChannelsInfoTask();
            t.execute("");
            deleteCache(this);
            SharedPreferences.Editor prefsEditor = getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit();
            prefsEditor.putString("once", "good");
            prefsEditor.commit();
        }
        // Set early so that static callers using getInstance reach this screen.
        setInstance(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The version name is stored globally because it feeds deviceInfo below and the
        // update-check URL, so it must be read before either. If the lookup fails, the previous
        // value in Constants stays.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            Constants.softwareVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        setContentView(R.layout.activity_newhome);
        ImageView splashImg= (ImageView) findViewById(R.id.splash_img);
        Glide.with(this).load(R.drawable.test7).centerCrop().into(splashImg);
        Log.d("Arlo", "oncreate");

        // Stored for getScreenWidth and getScreenHeight, in pixels.
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        displayHeight = display.getHeight();
        displayWidth = display.getWidth ();

        // Both branches use the first address and percent-encode its colons as %3A before
        // generating the serial. If the address list is empty, the index throws, the catch prints
        // it, and macId and serialNumber stay empty.
        try {
            String[] macAddresses = NetworkUtility.getMacAddresses(this);
            if (macAddresses.length>1) {
                serialNumber = StalkerProtocol.generateSerial(macAddresses[0].replace(":", "%3A"));
                macId = macAddresses[0];
            } else {
                macId = macAddresses[0];
                serialNumber = StalkerProtocol.generateSerial(macAddresses[0].replace(":", "%3A"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try{
            // Joined as version_SDK_fire_MODEL. For example, version "2.1" on SDK 25 with model M
            // gives "2.1_25_fire_M".
            deviceInfo=Constants.softwareVersion+"_"+Build.VERSION.SDK_INT+"_fire"+"_"+Build.MODEL;
        }catch (Exception e){
            e.printStackTrace();
        }

        // Note the spaced patterns: five past nine in the morning is sent as "09 : 05", and the
        // date's fields are separated by " - ".
        try{
            Calendar c1 = Calendar.getInstance();
            SimpleDateFormat time = new SimpleDateFormat("HH : mm");
            SimpleDateFormat date = new SimpleDateFormat("dd - MM - yyyy");
            marketTime=time.format(c1.getTime());
            marketDate=date.format(c1.getTime());
        }catch (Exception e){
            e.printStackTrace();
        }
        // Both self-reposting runnables check this flag before posting themselves again.
        destroying=false;
        Constants.checkServerAdded=false;
        showTime = (TextView) findViewById(R.id.time);
        showDate = (TextView) findViewById(R.id.date);
        iconIV = (ImageView) findViewById(R.id.weather_icon);
        tempTV = (TextView) findViewById(R.id.weather_temp);
        cityTV = (TextView) findViewById(R.id.city);
        weatherTV = (TextView) findViewById(R.id.weather_con);
        centiSign = (TextView) findViewById(R.id.centi_sign);
        addLargeImageView = (ImageView) findViewById(R.id.addsimage);
        userId= (TextView)findViewById(R.id.dev_id);
        // Shows the raw MAC address, or an empty label when it could not be read.
        userId.setText(macId);

        // Fills the clock straight away, because setDateTime only takes over after its first
        // 20-second delay.
        Calendar c1 = Calendar.getInstance();
        SimpleDateFormat fd = new SimpleDateFormat("EEEE, d MMMM yyyy");
        SimpleDateFormat ft = new SimpleDateFormat("HH:mm");
        showDate.setText(fd.format(c1.getTime()));
        showTime.setText(ft.format(c1.getTime()));

        // Builds the homeApps list of tile keys before the grid view is looked up.
        loadApps();
        appsGridView= (GridView) findViewById(R.id.frontapps_grid_id);

        // changeMainScreen first runs after 1.5 seconds. While the device is offline it retries
        // every 1.2 seconds, and the network requests are sent only once a connection is reported.
        new Handler().postDelayed(changeMainScreen, 1500);

        new Handler().postDelayed(setDateTime, 20000);
        // createInstance must come before getInstance. getServers is called only for its effect on
        // the database; its return value is discarded.
        ServerDatabase.createInstance(this);
        ServerDatabase sdb = ServerDatabase.getInstance();
        sdb.getServers();

        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {

                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 || (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 2000);
                }
            }
        });

        tvLayout= (LinearLayout) findViewById(R.id.tv_layout);
        movieLayout= (LinearLayout) findViewById(R.id.movie_layout);
        tvSerLayout= (LinearLayout) findViewById(R.id.tvser_layout);
        vodStuLayout= (LinearLayout) findViewById(R.id.vodstu_layout);
        radioLayout= (LinearLayout) findViewById(R.id.radio_layout);
        youLayout= (LinearLayout) findViewById(R.id.you_layout);
        appsLayout= (LinearLayout) findViewById(R.id.apps_layout);
        settingLayout= (LinearLayout) findViewById(R.id.sett_layout);

        tvLayout.setOnClickListener(this);
        movieLayout.setOnClickListener(this);
        tvSerLayout.setOnClickListener(this);
        vodStuLayout.setOnClickListener(this);
        radioLayout.setOnClickListener(this);
        youLayout.setOnClickListener(this);
        appsLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);

        // Makes D-pad focus wrap around: pressing left on the first tile goes to settings, and
        // pressing right on settings goes back to the first tile.
        tvLayout.setNextFocusLeftId(R.id.sett_layout);
        settingLayout.setNextFocusRightId(R.id.tv_layout);

        // Each tile plays zoom_in when it gains focus and zoom_out when it loses it. The eight
        // listeners differ only in which view they animate.
        tvLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    Animation animZoom = AnimationUtils.loadAnimation(Launcher.this, R.anim.zoom_in);
                    tvLayout.startAnimation(animZoom);
                }
                if(!hasFocus) {
                    Animation animZoom = AnimationUtils.loadAnimation(Launcher.this, R.anim.zoom_out);
                    tvLayout.startAnimation(animZoom);
                }
            }
        });
        movieLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    Animation animZoom = AnimationUtils.loadAnimation(Launcher.this, R.anim.zoom_in);
                    movieLayout.startAnimation(animZoom);
                }
                if(!hasFocus) {
                    Animation animZoom = AnimationUtils.loadAnimation(Launcher.this, R.anim.zoom_out);
                    movieLayout.startAnimation(animZoom);
                }
            }
        });
        tvSerLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    Animation animZoom = AnimationUtils.loadAnimation(Launcher.this, R.anim.zoom_in);
                    tvSerLayout.startAnimation(animZoom);
                }
                if(!hasFocus) {
                    Animation animZoom = AnimationUtils.loadAnimation(Launcher.this, R.anim.zoom_out);
                    tvSerLayout.startAnimation(animZoom);
                }
            }
        });
        vodStuLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    Animation animZoom = AnimationUtils.loadAnimation(Launcher.this, R.anim.zoom_in);
                    vodStuLayout.startAnimation(animZoom);
                }
                if(!hasFocus) {
                    Animation animZoom = AnimationUtils.loadAnimation(Launcher.this, R.anim.zoom_out);
                    vodStuLayout.startAnimation(animZoom);
                }
            }
        });
        radioLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    Animation animZoom = AnimationUtils.loadAnimation(Launcher.this, R.anim.zoom_in);
                    radioLayout.startAnimation(animZoom);
                }
                if(!hasFocus) {
                    Animation animZoom = AnimationUtils.loadAnimation(Launcher.this, R.anim.zoom_out);
                    radioLayout.startAnimation(animZoom);
                }
            }
        });
        youLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    Animation animZoom = AnimationUtils.loadAnimation(Launcher.this, R.anim.zoom_in);
                    youLayout.startAnimation(animZoom);
                }
                if(!hasFocus) {
                    Animation animZoom = AnimationUtils.loadAnimation(Launcher.this, R.anim.zoom_out);
                    youLayout.startAnimation(animZoom);
                }
            }
        });
        appsLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    Animation animZoom = AnimationUtils.loadAnimation(Launcher.this, R.anim.zoom_in);
                    appsLayout.startAnimation(animZoom);
                }
                if(!hasFocus) {
                    Animation animZoom = AnimationUtils.loadAnimation(Launcher.this, R.anim.zoom_out);
                    appsLayout.startAnimation(animZoom);
                }
            }
        });
        settingLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    Animation animZoom = AnimationUtils.loadAnimation(Launcher.this, R.anim.zoom_in);
                    settingLayout.startAnimation(animZoom);
                }
                if(!hasFocus) {
                    Animation animZoom = AnimationUtils.loadAnimation(Launcher.this, R.anim.zoom_out);
                    settingLayout.startAnimation(animZoom);
                }
            }
        });
    }
    TextView showTime, showDate,userId;
    ImageView addLargeImageView;

    @Override
    public void onClick(View v) {
        // The network check runs on every click but only gates the channel, movie, series and
        // radio tiles. The two install tiles, the app list and settings open even when offline.
        int id=v.getId();
        Boolean connectionStatus= isConnectingToInternet(this.getApplication());
        switch (id){
            case R.id.tv_layout:
                if(connectionStatus) {
                    loadChannels();
                }else {
                    Toast.makeText(this,"Make Sure That Your Device Is Properly Connected With Network",Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.movie_layout:
                if(connectionStatus) {
                    loadMovies();
                }else {
                    Toast.makeText(this,"Make Sure That Your Device Is Properly Connected With Network",Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.tvser_layout:
                if(connectionStatus) {
                    loadSeries();
                }else {
                    Toast.makeText(this,"Make Sure That Your Device Is Properly Connected With Network",Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.radio_layout:
                if(connectionStatus) {
                    loadRadio();
                }else {
                    Toast.makeText(this,"Make Sure That You Are Connected To Network. Then Try Again",Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.you_layout:
                // Launches the package if an installed launcher entry's package name starts with
                // this name; otherwise it downloads the APK from the given URL.
                installYoutubeApp("com.google.android.youtube",Constants.youtubeApkUrl);
                break;
            case R.id.apps_layout:
                // Every screen opened from here uses request code 0, and onActivityResult ignores
                // the results anyway.
                startActivityForResult(new Intent(this, AppInstallListNewActivity.class), 0);
                break;
            case R.id.sett_layout:
                startActivityForResult(new Intent(this, SettingActivity.class), 0);
                break;
            case R.id.vodstu_layout:
                installVodStudioApp("com.rallerel.coolvod",Constants.vodStudioApkUrl);
                break;

        }
    }

    private void loadRadio() {
        Intent radioIntent=new Intent(this,RadioPlayerActivity.class);
        startActivityForResult(radioIntent,1100);
    }

    /**
     * Removes the cache folder and everything under it. Any exception is swallowed, so a partial
     * delete goes unnoticed.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first, removing each child before its folder. The first child that cannot be
     * deleted stops the walk, returns false and leaves the folder in place. A plain file is
     * deleted directly, and null or a path that is neither a file nor a folder returns false. For
     * example, a folder holding files a and b deletes a, then b, then itself, and returns true
     * only if all three deletes succeed.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * If some launcher activity's package name starts with packName, that package is launched.
     * Otherwise apkUrl is downloaded, or storage access is requested first under
     * VODSTU_REQUEST_CODE; after a grant, the handler downloads Constants.vodStudioApkUrl, which
     * is the URL onClick passes in here.
     */
    public void installVodStudioApp(String packName,String apkUrl) {

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // List every installed app that has a launcher entry.
        List<ResolveInfo> pkgAppsList = Launcher.this.getPackageManager().queryIntentActivities(mainIntent, 0);

        ResolveInfo ri = findApp(pkgAppsList, packName);
        if (ri != null) {
            Log.d("Arlo", "app package name is: " + ri.toString());
            // The launch intent is looked up again by the matched package name, so the package's
            // own main entry is what opens.
            startActivityForResult(Launcher.this.getPackageManager().getLaunchIntentForPackage(ri.activityInfo.packageName), 0);
        } else {
            try {

                if (hasPermissions()) {
                    frontinstall = new frontInstallApplication(this);
                    frontinstall.execute(apkUrl);
                } else {
                    requestVodStuPerms();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Follows the same flow as installVodStudioApp. After a permission grant under
     * YOUTUBE_REQUEST_CODE, the handler downloads Constants.youtubeApkUrl, which is the URL
     * onClick passes in.
     */
    public void installYoutubeApp(String packName,String apkUrl) {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // List every installed app that has a launcher entry.
        List<ResolveInfo> pkgAppsList = Launcher.this.getPackageManager().queryIntentActivities(mainIntent, 0);

        ResolveInfo ri = findApp(pkgAppsList, packName);
        if (ri != null) {
            Log.d("Arlo", "app package name is: " + ri.toString());
            startActivityForResult(Launcher.this.getPackageManager().getLaunchIntentForPackage(ri.activityInfo.packageName), 0);
        } else {
            try {

                if (hasPermissions()) {
                    frontinstall = new frontInstallApplication(this);
                    frontinstall.execute(apkUrl);
                } else {
                    requestYoutubePerms();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runtime permission prompts exist only from API 23 (M). On older systems the call is skipped,
     * because a declared permission is granted at install time and hasPermissions already reports
     * it.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestUpdatePerms() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        int currentApiVersion = Build.VERSION.SDK_INT;

        if (currentApiVersion >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, UPDATE_REQUEST_CODE);
        }
    }

    /**
     * Same prompt, tagged so that a grant downloads the featured app URL stored in appsApkUrl.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestAppsPerms() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        int currentApiVersion = Build.VERSION.SDK_INT;

        if (currentApiVersion >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, APPS_REQUEST_CODE);
        }
    }

    /**
     * Same prompt, tagged so that a grant downloads the fixed package URL used by the VOD tile.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestVodStuPerms() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        int currentApiVersion = Build.VERSION.SDK_INT;

        if (currentApiVersion >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, VODSTU_REQUEST_CODE);
        }
    }


    /**
     * Same prompt, tagged so that a grant downloads the fixed package URL used by the other
     * install tile.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestYoutubePerms() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        int currentApiVersion = Build.VERSION.SDK_INT;

        if (currentApiVersion >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, YOUTUBE_REQUEST_CODE);
        }
    }

    /**
     * Returns true only when every listed permission is granted. checkCallingOrSelfPermission also
     * counts this app's own grant.
     */
    private boolean hasPermissions() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String perms : permissions) {
            if (checkCallingOrSelfPermission(perms) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only the first result is checked, since each request asks for a single permission. On
     * denial, a toast appears only when shouldShowRequestPermissionRationale is true, meaning the
     * user declined without choosing not to be asked again. The APPS case shows nothing on denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == UPDATE_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Closes the update prompt, which stayed open while the permission dialog was
                // showing.
                if (alertDialog.isShowing()&&alertDialog!=null) {
                    alertDialog.dismiss();
                }
                frontinstall = new frontInstallApplication(this);
                // updateApkUrl was set when the update-check response arrived.
                frontinstall.execute(updateApkUrl);

            } else {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }
        if (requestCode == APPS_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            frontinstall = new frontInstallApplication(this);
            // appsApkUrl holds the URL stored by the grid click that asked for permission.
            frontinstall.execute(appsApkUrl);
        }
        if (requestCode == VODSTU_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                frontinstall = new frontInstallApplication(this);
                frontinstall.execute(Constants.vodStudioApkUrl);

            } else {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }

        if (requestCode == YOUTUBE_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                frontinstall = new frontInstallApplication(this);
                frontinstall.execute(Constants.youtubeApkUrl);

            } else {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }
    }

    static String infoMessage = "";
    static String blockedMessage = "";
    static String errorMessage = "";
    /**
     * Shown by checkUsbKey when the key file names a category that is not yet stored.
     */
    static final String newChannelsMessage = "This installation will create one category with and name online for you search online channels. All available channels you can see under category \"Online\"";

    /**
     * Picks the largest unit the size reaches and prints at most two decimals. For example, 900
     * gives "900 Byte(s)", 1536 gives 1536/1024 = "1.5 KB", and 5242880 gives "5 MB".
     */
    public static String bytes2String(long sizeInBytes) {

        NumberFormat nf = new DecimalFormat();
        nf.setMaximumFractionDigits(2);

        try {
            if ( sizeInBytes < SPACE_KB ) {
                return nf.format(sizeInBytes) + " Byte(s)";
            } else if ( sizeInBytes < SPACE_MB ) {
                return nf.format(sizeInBytes/SPACE_KB) + " KB";
            } else if ( sizeInBytes < SPACE_GB ) {
                return nf.format(sizeInBytes/SPACE_MB) + " MB";
            } else if ( sizeInBytes < SPACE_TB ) {
                return nf.format(sizeInBytes/SPACE_GB) + " GB";
            } else {
                return nf.format(sizeInBytes/SPACE_TB) + " TB";
            }
        } catch (Exception e) {
            // If formatting throws, the raw byte count is returned with the bytes suffix.
            return sizeInBytes + " Byte(s)";
        }
    }
    /**
     * Expects a JSON object with image_ad, info, email and phone. The ad image is requested first,
     * so if a text field is missing, getString throws after the image load has started and the
     * three texts stay unchanged. Network errors only print a stack trace.
     */
    private void getMainScreenInfoVolley(String url) {
        JsonObjectRequest json=new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Picasso.with(Launcher.this).load(response.getString("image_ad")).fit().into(addLargeImageView);
                    TextView infoTV = (TextView) findViewById(R.id.scrollInfoTxt);
                    // If the layout gives this text a marquee ellipsis, selecting it is what makes
                    // the text scroll.
                    infoTV.setSelected(true);
                    TextView emailTV = (TextView) findViewById(R.id.email_con);
                    TextView phoneTV = (TextView) findViewById(R.id.phone_con);

                    infoTV.setText(response.getString("info"));
                    emailTV.setText(response.getString("email"));
                    phoneTV.setText(response.getString("phone"));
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
        final RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(json);
    }


    public static void setInstance(Launcher launcher) {
        instance = launcher;
    }

    public static Launcher getInstance() {
        return instance;
    }

    /**
     * Both channel-list accessors dereference getInstance(), so they throw if no home screen has
     * been created yet.
     */
    public static void setCurrentChannelList(ChannelsNewActivity currentChannels) {
        getInstance().currentChannelList = currentChannels;
    }

    public static ChannelsNewActivity getCurrentChannelList() {
        return getInstance().currentChannelList;
    }

    public static String getChannelListType() {
        return channelListType;
    }

    static RestrictCategoryDB restrictDb;

    /**
     * Reads a key file at a fixed USB path, inflates its contents and parses JSON holding
     * "category" and "key". It returns true only when the file was read and its category is not
     * yet in restrictDb; in that case a dialog offers to store the category. A missing file, a
     * category already stored, or any read or parse error returns false.
     */
    private boolean checkUsbKey(String fName) {
        boolean kb_press = true;
        boolean exists = false;

        // The category database is created on first use and then shared through the static field.
        if (restrictDb == null)
            restrictDb = new RestrictCategoryDB(this);

        File switchkeyfile = new File("/mnt/usb_storage/USB_DISK0/udisk0/MixOnlineChannels.gz");
        try {
            if (switchkeyfile.exists() ) {
                FileInputStream fis = new FileInputStream(switchkeyfile);

                ByteArrayOutputStream srcbaos = new ByteArrayOutputStream(4000);
                int ch;
                boolean start = false;

                // Skip leading whitespace before the compressed data
                while ((ch = fis.read()) != -1) {
                    if (!start) {
                        if (ch != '\r' && ch != '\n' && ch != ' ' && ch != '\t') {
                            srcbaos.write(ch);
                            start = true;
                        }
                    } else {
                        srcbaos.write(ch);
                    }
                }
                srcbaos.close();

                // InflaterInputStream reads zlib-format deflate data, so that is the format the
                // bytes after the skipped whitespace must have.
                InflaterInputStream gis = new InflaterInputStream(new ByteArrayInputStream(
                        srcbaos.toByteArray()));

                ByteArrayOutputStream baos = new ByteArrayOutputStream(4000);
                while ((ch = gis.read()) != -1)
                    baos.write(ch);

                baos.close();

                // The inflated bytes are decoded with the platform's default charset before JSON
                // parsing.
                String pp = baos.toString();
                JSONObject jsonObj1 = new JSONObject(pp);
                final String category = jsonObj1.getString("category");
                final String key = jsonObj1.getString("key");
                exists = restrictDb.checkCategory(category);
                kb_press = false;

                // The dialog is asynchronous: the method returns true before the user chooses, and
                // only the Install button stores the category and key.
                if (!exists) {
                    new AlertDialog.Builder(this)
                            .setTitle("New Channels")
                            .setMessage(newChannelsMessage)
                            .setPositiveButton("Install", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    restrictDb.addCategory(category, key);
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                } else {
                    // A category that is already stored sets kb_press back to true, so the method
                    // returns false.
                    kb_press = true;
                }
                gis.close();
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return !kb_press;
    }

    /**
     * Creates the category database on first use, as checkUsbKey does, and hands the check to it.
     */
    public boolean verifyCategory(String cat, String key) {
        if (restrictDb == null)
            restrictDb = new RestrictCategoryDB(this);
        return restrictDb.verifyCategory(cat,key);
    }

    AlertDialog alertDialog;
    /**
     * Filled by loadApps with seven placeholder entries whose package names are tile keys, not
     * installed packages.
     */
    private List<ResolveInfo> homeApps=new LinkedList<>();

    @Override
    public void onBeforeConcluded() {

    }
    /**
     * Sends every startup request once a network is up: the info and ad request, the public-IP
     * lookup that leads to weather, the featured-app list, the update check for the current
     * version, and the user-data POST. Each request succeeds or fails on its own, but an exception
     * thrown while queuing one of them skips the calls after it in the outer try.
     */
    public void addAppsAndAdds() {
        try {
            getMainScreenInfoVolley(Constants.notifyInfoUrl);
            fetchPublicIpFromSourceOneVolley(Constants.fetchPublicIpFromFirstSource);
            DownloadApplicationList downloadAppTask=new DownloadApplicationList();
            downloadAppTask.execute();
            // The installed version name read in onCreate is appended to the update URL.
            fetchUpdateInfo(Constants.updateURL+Constants.softwareVersion);
            try{
                paramHash=new HashMap<String, String>();
                paramHash.put("macid",macId);
                paramHash.put("date",marketDate);
                paramHash.put("time",marketTime);
                paramHash.put("deviceinfo",deviceInfo);
                sendUserDataVolley();
            }catch(Exception e){
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Posts macid, date, time and deviceinfo as form fields. The response body is not used; both
     * success and failure are only logged.
     */
    private void sendUserDataVolley() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, Constants.sendUserInfo,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        Log.d("mylog", "Final Response: " );
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("mylog", "Volley error : " + error.toString());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                // Copies paramHash into a new map each time Volley asks for the fields. With
                // paramHash null, no map is returned.
                if(paramHash==null){

                }else {
                    Map<String, String>  params = new HashMap<String, String>();
                    for (String key : paramHash.keySet()) {
                        params.put(key, paramHash.get(key));
                    }
                    return params;
                }
                return null;
            }
        };
        final RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(postRequest);
    }
    /**
     * A response of "[]" after trimming means no update is available. Any other response must be a
     * JSON object whose "file" is the APK URL; it is stored in updateApkUrl and the update prompt
     * is shown, using the custom dialog style only from API 23. A body that is not a JSON object
     * is caught, and no prompt appears.
     */
    private void fetchUpdateInfo(String urlString){
        StringRequest updateRequest=new StringRequest(Request.Method.GET, urlString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(!response.trim().equals("[]")){
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        updateApkUrl = jsonObj.getString("file");
                        AlertDialog.Builder builder;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            builder = new AlertDialog.Builder(Launcher.this, R.style.MyAlertDialogStyle);
                        } else {
                            builder = new AlertDialog.Builder(Launcher.this);
                        }
                        builder.setMessage("Update is available to download. Download the latest version you will get the latest features, improvements and bug fixes.\n")
                                .setCancelable(true)
                                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Without storage access, the prompt stays open and
                                        // requestUpdatePerms passes the download to
                                        // onRequestPermissionsResult, which closes the prompt once
                                        // access is granted.
                                        if (hasPermissions()) {
                                            if (alertDialog.isShowing()) {
                                                alertDialog.dismiss();
                                            }
                                            frontinstall = new frontInstallApplication(Launcher.this);
                                            frontinstall.execute(updateApkUrl);
                                        } else {
                                            requestUpdatePerms();
                                        }

                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        if (alertDialog.isShowing()) {
                                            alertDialog.dismiss();
                                        }
                                    }
                                });
                        // Kept in a field so the buttons and the permission handler can dismiss
                        // it. show is wrapped in a try because it can fail once the activity
                        // window is no longer valid.
                        alertDialog = builder.create();
                        try {
                            alertDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        final RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(updateRequest);
    }
    /**
     * The response body is taken as the public IP; it is trimmed and appended to fetchLogLatUrl.
     * If this source fails, the second source is tried once. If that fails as well, no location is
     * fetched, and this chain never shows weather.
     */
    private void fetchPublicIpFromSourceOneVolley (String urlString) {
        StringRequest sr = new StringRequest(Request.Method.GET, urlString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    fetchLogLatVolley(Constants.fetchLogLatUrl+response.trim());
                } catch(Exception e) {
                    Log.d("Arlo","Exception in onPublicIpPostConcluded "+e.getLocalizedMessage());
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fetchPublicIpFromSourceTwoVolley(Constants.fetchPublicIpFromSecondSource);
            }
        });
        final RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(sr);
    }
    /**
     * Works like the first source but is the last one tried, so its errors are ignored.
     */
    private void fetchPublicIpFromSourceTwoVolley (String urlString) {
        StringRequest sr = new StringRequest(Request.Method.GET, urlString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    fetchLogLatVolley(Constants.fetchLogLatUrl+response.trim());
                } catch(Exception e) {
                    Log.d("Arlo","Exception in onPublicIpPostConcluded "+e.getLocalizedMessage());
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        final RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(sr);
    }

    /**
     * Expects "lat" and "lon" and stores both as strings in Constants. It then starts
     * CountDownRunner on a new thread, which calls doWork, and doWork moves back to the UI thread
     * to start the weather lookup.
     */
    private void fetchLogLatVolley(String url) {
        JsonObjectRequest json=new JsonObjectRequest(Request.Method.GET,url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Constants.latitude = response.getString("lat");
                    Constants.longitude = response.getString("lon");
                    Runnable r = new CountDownRunner();
                    myThread = new Thread(r);
                    myThread.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.d(TAG, "onErrorResponse: fetchLogLatVolley");
            }
        });
        final RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(json);
    }
    /**
     * Can be called from any thread, because it posts displayWeather to the UI thread.
     */
    public void doWork() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    displayWeather(Launcher.this);
                } catch (Exception e) {
                    Log.d("Arlo", "Exception in dowork" + e.getLocalizedMessage());
                }
            }
        });
    }
    /**
     * Chooses where the coordinates come from. From API 23 on, it always uses the IP-based values
     * in Constants. Below that, it tries the GPS location when the GPS provider is enabled, and
     * falls back to the Constants values when there is no location or GPS is off. For example, on
     * API 22 with GPS on but no location yet, the URL is built from Constants.latitude and
     * Constants.longitude, just as on API 23.
     */
    public void displayWeather(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //Latitude and Longitude taken from Fetch Logitute Latitude task
            try {
                String latprim = Constants.latitude;
                String longprim = Constants.longitude;
                // The query parameters are appended straight after weatherURL, so that URL is
                // expected to end where the query begins.
                String url = Constants.weatherURL + "lat=" + latprim + "&lon=" + longprim + "&APPID=" + Constants.APPID;
                Log.d(TAG, "displayWeather: ");
                WeatherTask weatherTask = new WeatherTask();
                weatherTask.setListener(this);
                weatherTask.execute(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(displayGpsStatus()) {
            Log.d("Arlo", "in if of display weather");
            try {
                // A new location service is created on every call of this branch.
                appLocationService= new AppLocationService(ctx);
                Location gpsLocation=appLocationService.getLocation();
                if (gpsLocation != null) {
                    double latprim = gpsLocation.getLatitude();
                    double longprim = gpsLocation.getLongitude();
                    String url = Constants.weatherURL + "lat=" + latprim + "&lon=" + longprim + "&APPID=" + Constants.APPID;
                    WeatherTask weatherTask = new WeatherTask();
                    weatherTask.setListener(this);
                    weatherTask.execute(url);
                } else {
                    Log.d("Arlo", "in inner else of display weather");
                    try{
                        String latprim = Constants.latitude;
                        String longprim = Constants.longitude;
                        String url = Constants.weatherURL + "lat=" + latprim + "&lon=" + longprim + "&APPID=" + Constants.APPID;
                        WeatherTask weatherTask = new WeatherTask();
                        weatherTask.setListener(this);
                        weatherTask.execute(url);
                    } catch (Exception e) {

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("Arlo","Exception in display weather in if");
            }
        } else {
            Log.d("Arlo","in else of display weather");
            try{
                String latprim = Constants.latitude;
                String longprim = Constants.longitude;
                String url = Constants.weatherURL + "lat=" + latprim + "&lon=" + longprim + "&APPID=" + Constants.APPID;
                WeatherTask weatherTask = new WeatherTask();
                weatherTask.setListener(this);
                weatherTask.execute(url);

            } catch(Exception e) {
                Log.d("Arlo","Exception in display weather in else");
            }
        }
    }

    @Override
    public void onPreExecuteConcluded() {

    }

    /**
     * A null result is ignored. Otherwise the raw result is cached in Constants.weatherObj, and
     * runOnUiThread keeps the label updates on the main thread whichever thread made the callback.
     */
    @Override
    public void onPostExecuteConcluded(final String result) {
        if (result != null) {
            Constants.weatherObj = result;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateWeatherResult(result);
                }
            });
        }
    }

    @Override
    public void onAfterConcluded(String result) {
    }

    /**
     * Expects location, current_temp, weather and imageCode. A result without location leaves the
     * weather area untouched. The icon is looked up by name as "a" plus imageCode, so a code of 10
     * looks up the drawable a10. When no such drawable exists, getIdentifier returns 0 and the old
     * icon stays. A non-string value in one of the cast fields throws and is caught, leaving the
     * labels set before it.
     */
    public void updateWeatherResult(String result) {
        try {
            Log.d("Arlo", "in update weather " +result);
            JSONObject jsonObj1 = new JSONObject(result);
            if(jsonObj1.isNull("location"))
                return;
            Log.d("Arlo", "in update weather end " + jsonObj1.get("location"));
            centiSign.setText("\u00B0C");
            tempTV.setText((String) jsonObj1.get("current_temp"));
            cityTV.setText((String) jsonObj1.get("location"));
            weatherTV.setText("Feels\nLike\n" + jsonObj1.get("weather"));
            Resources res = getBaseContext().getResources();
            int resId = getResources().getIdentifier("a" + jsonObj1.get("imageCode"), "drawable", "com.rallerel.smarthdtvfire");
            if (resId != 0) {
                @SuppressWarnings("deprecation") Drawable iconD = res.getDrawable(resId);
                iconIV.setImageDrawable(iconD);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Arlo", "exception in update weather " + e.getLocalizedMessage());
        }
    }

    /**
     * Runs on the thread started by fetchLogLatVolley. doWork only posts to the UI thread, so this
     * thread ends right after.
     */
    class CountDownRunner implements Runnable {
        @Override
        public void run() {
            try {
                doWork();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Set by fetchUpdateInfo and read when the update permission is granted.
     */
    String updateApkUrl="";
    String appsApkUrl = ""; // the featured app waiting for the storage permission

    /**
     * Returns the first entry, in the order the package manager listed them, whose package name
     * starts with name, or null if none does. Because this is a prefix match, "com.a" also matches
     * "com.ab.x".
     */
    private ResolveInfo findApp(List<ResolveInfo> apps, String name) {
        for ( int i = 0 ; i < apps.size() ; i++ ) {
            ResolveInfo ri = apps.get(i);
            if (ri.activityInfo.packageName.startsWith(name)) {
                return ri;
            }
        }
        return null;
    }

    /**
     * Uses the same prefix search and first-match rule as findApp.
     */
    private ResolveInfo findThirdPartyApp(List<ResolveInfo> apps, String name) {
        for ( int i = 0 ; i < apps.size() ; i++ ) {
            ResolveInfo ri = apps.get(i);
            if (ri.activityInfo.packageName.startsWith(name)) {
                return ri;
            }
        }
        return null;
    }
    /**
     * Rebuilds homeApps from scratch; clearing it first stops repeated calls from adding
     * duplicates. Each entry is an empty ResolveInfo whose package name holds a tile key, in tile
     * order.
     */
    private void loadApps(){
        homeApps.clear();
        ResolveInfo ri1 = new ResolveInfo();
        ri1.activityInfo = new ActivityInfo();
        ri1.activityInfo.packageName="live";
        homeApps.add(ri1);
        ResolveInfo ri2 = new ResolveInfo();
        ri2.activityInfo = new ActivityInfo();
        ri2.activityInfo.packageName="vod";
        homeApps.add(ri2);
        ResolveInfo ri3 = new ResolveInfo();
        ri3.activityInfo = new ActivityInfo();
        ri3.activityInfo.packageName="tvseries";
        homeApps.add(ri3);
        ResolveInfo ri4 = new ResolveInfo();
        ri4.activityInfo = new ActivityInfo();
        ri4.activityInfo.packageName="radio";
        homeApps.add(ri4);
        ResolveInfo ri5 = new ResolveInfo();
        ri5.activityInfo = new ActivityInfo();
        ri5.activityInfo.packageName="youtubetv";
        homeApps.add(ri5);
        ResolveInfo ri6 = new ResolveInfo();
        ri6.activityInfo = new ActivityInfo();
        ri6.activityInfo.packageName="apps";
        homeApps.add(ri6);
        ResolveInfo ri7 = new ResolveInfo();
        ri7.activityInfo = new ActivityInfo();
        ri7.activityInfo.packageName="settings";
        homeApps.add(ri7);
    }
    /**
     * Set in onDestroy and checked by setDateTime and changeMainScreen, so that their
     * self-reposting chains stop.
     */
    boolean destroying = false;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Back, and Home when it reaches the activity, are consumed, so neither leaves this screen.
     * All other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK))
            return true;
        if ((keyCode == KeyEvent.KEYCODE_HOME))
            return true;
        return super.onKeyDown(keyCode, event);
    }

    public static void setBlockedMessage(String msg) {
        blockedMessage = msg;
    }
    public static void setInfoMessage(String msg) {
        infoMessage = msg;
    }
    public static void setErrorMessage(String msg) {
        errorMessage = msg;
    }

    /**
     * The results of every screen started from here are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    RequestQueue requestQueue;

    /** The screen's one request queue, made on first use and stopped in onDestroy. */
    RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    /**
     * Stopping the queue's dispatchers keeps requests still waiting in it from being sent after
     * the screen ends.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        destroying = true;
        if (requestQueue != null) {
            requestQueue.stop();
        }
        Log.d("Arlo", "in ondestory of home");
    }

    /**
     * Centres the icons in a grid. Icon width is 215 and spacing is 10, both scaled by the
     * metrics' scaledDensity. The number of columns is how many icon-plus-spacing widths fit into
     * the width minus the selector padding, and the leftover width becomes equal padding on each
     * side. For example, with width 1920, density 1, no selector padding and 7 icons, columns =
     * floor(1930/225) = 8, so all 7 fit; the total is 7*215 + 6*10 = 1565, leaving 355, which
     * gives 177 pixels on each side.
     */
    public void gridIconsCenter(GridView mView, int numberOfIcons) {
        DisplayMetrics dMet = new DisplayMetrics();
        Rect rect = new Rect();
        Drawable d = mView.getSelector();
        d.getPadding(rect);
        int selectorWidth = rect.left + rect.right;
        int gridIconWidth = (int)Math.floor(215*dMet.scaledDensity);
        int horizontalSpacing =  (int)Math.floor(10*dMet.scaledDensity);
        int numColumnsWidth = (int)Math.floor(1.0f * (dMet.widthPixels-selectorWidth+horizontalSpacing)/ (gridIconWidth+horizontalSpacing));
        int totalIconsWidth;
        int emptySpace;
        // When there are fewer icons than columns, only the icons actually present count toward
        // the width.
        if (numColumnsWidth > numberOfIcons)
            totalIconsWidth = numberOfIcons * gridIconWidth + (numberOfIcons - 1) * horizontalSpacing + selectorWidth;
        else
            totalIconsWidth = numColumnsWidth * gridIconWidth + (numColumnsWidth - 1) * horizontalSpacing + selectorWidth;
        emptySpace = dMet.widthPixels - totalIconsWidth;
        mView.setColumnWidth(gridIconWidth);
        mView.setVerticalSpacing(horizontalSpacing);
        mView.setHorizontalSpacing(horizontalSpacing);
        mView.setPadding(emptySpace / 2, horizontalSpacing, emptySpace / 2, horizontalSpacing);
    }


    /**
     * Shows frontappData in the featured grid. getItem returns null, so the click handler reads
     * frontappData directly by position.
     */
    public class frontAppsAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater layoutInflater;
        int count;

        public frontAppsAdapter(Context context) {
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused when one is passed in; otherwise a new cell is inflated.
            if (convertView == null)
                convertView = layoutInflater.inflate(R.layout.apps_front_item, null);

            try {
                // Positions 0 to 5 each get a fixed background colour. Later positions keep the
                // background of the inflated or recycled view.
                if (position == 0)
                {
                    convertView.setBackgroundColor(Color.parseColor("#336633"));
                }
                else if (position == 1)
                {
                    convertView.setBackgroundColor(Color.parseColor("#993366"));
                }
                else if (position == 2) {
                    convertView.setBackgroundColor(Color.parseColor("#333366"));
                }
                else if (position == 3) {
                    convertView.setBackgroundColor(Color.parseColor("#993333"));
                } else if (position == 4) {
                    convertView.setBackgroundColor(Color.parseColor("#336699"));
                }
                else if (position == 5)
                {
                    convertView.setBackgroundColor(Color.parseColor("#336633"));
                }
                ImageView imageView = (ImageView) convertView.findViewById(R.id.app_logo);
                TextView textview= (TextView) convertView.findViewById(R.id.app_name);
                AppListItem item = (AppListItem) frontappData.get(position);
                textview.setText(item.getAppName());
                // Focus is taken off the grid every time the cell at position 5 is bound.
                if(position==5){
                    appsGridView.clearFocus();
                }
                if (imageView != null) {
                    // Picasso shows the placeholder while the logo is loading.
                    Picasso.with(Launcher.this).load(item.getLogoUrl()).placeholder(R.drawable.placefinal).into(imageView);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        @Override
        public int getCount() {
            // Reports zero items until the app list has been parsed.
            if (frontappData != null) {
                return frontappData.size();
            } else {
                return 0;
            }
        }

        public void setCount(int count) {
            this.count = count;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }
    }

    /**
     * Fetches the featured-app list on a background thread. Then, on the UI thread, it fills
     * frontappData, binds the grid and installs the click handler.
     */
    class DownloadApplicationList extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... f_url) {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(Constants.popAppListUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // Reads at most 100000 bytes into a single buffer. The loop stops when the buffer
                // is full or the stream ends, so a longer body is cut off at that size. The bytes
                // are decoded with the platform's default charset.
                int sz = 100000;
                byte[] buffer = new byte[sz];
                int read = 0;
                int totalRead = 0;
                while ((totalRead < buffer.length) && (read = connection.getInputStream().read(buffer, totalRead, buffer.length-totalRead)) > 0)
                    totalRead += read;
                connection.disconnect();
                String response = new String(buffer, 0, totalRead);
                return response;

            } catch (Exception e) {

                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return null;
        }


        @Override
        protected void onPostExecute(String result) {

            // A body of exactly "NotFound" means there is no list. Any other body must be a JSON
            // array of objects with name, apkurl and apklogo. A missing field stops parsing before
            // the grid is bound.
            if (result != null && !result.equals("NotFound")) {
                try {
                    JSONArray arr=new JSONArray(result);
                    frontappData=new ArrayList();
                    for(int i=0;i<arr.length();i++){
                        JSONObject appObj=arr.getJSONObject(i);
                        AppListItem  item=new AppListItem();
                        item.setAppName(appObj.getString("name"));
                        item.setAppUrl(appObj.getString("apkurl"));
                        item.setLogoUrl(appObj.getString("apklogo"));
                        frontappData.add(item);
                    }
                    // A new adapter is created for each successful download. getView reads
                    // frontappData when each cell is bound.
                    frontappsadapter = new frontAppsAdapter(Launcher.this);
                    appsGridView.setAdapter(frontappsadapter);

                    // Decides between launching and installing by display label, not by package.
                    // It lists every launchable app, maps each label to its package, and compares
                    // the featured item's name with each label.
                    appsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // Define an intent for query
                            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                            // List every installed app that has a launcher entry.
                            allApps = Launcher.this.getPackageManager().queryIntentActivities(mainIntent, 0);
                            for ( int i = 0 ; i < allApps.size() ; i++ ) {
                                ResolveInfo ri = allApps.get(i);
                                PackageInfo packageInfo = null;
                                try {
                                    packageInfo = getPackageManager().getPackageInfo(allApps.get(i).activityInfo.packageName, 0);
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }

                                // Labels need not be unique. When two apps share a label, the
                                // later package replaces the earlier one in pkgnames.
                                String n = (String) Launcher.this.getPackageManager().getApplicationLabel(ri.activityInfo.applicationInfo);

                                appNames.add(n);
                                pkgnames.put(n, packageInfo.packageName);

                            }

                            AppListItem item = (AppListItem) frontappData.get(position);

                            for(int i=0;i<appNames.size();i++)
                            {
                                // Four tests, from strictest to loosest: exact, case-insensitive,
                                // spaces removed, and spaces removed plus case-insensitive. For
                                // example, the label "My Tv" matches an item named "mytv" only
                                // through the last test. The installed label is trimmed; the item
                                // name is not.
                                if(appNames.get(i).toString().trim().equals(item.getAppName()) ||
                                        appNames.get(i).toString().trim().equalsIgnoreCase(item.getAppName()) ||
                                        appNames.get(i).toString().trim().replaceAll(" ","").equals(item.getAppName().replaceAll(" ","")) ||
                                        appNames.get(i).toString().trim().replaceAll(" ","").equalsIgnoreCase(item.getAppName().replaceAll(" ","")))
                                {
                                    applicationName=appNames.get(i).toString();
                                    isInstalled =true;
                                    break;
                                }
                            }
                            // isInstalled is reset on both branches, so the next click starts from
                            // false.
                            if(isInstalled)
                            {
                                Intent p = Launcher.this.getPackageManager().getLaunchIntentForPackage(pkgnames.get(applicationName));
                                Launcher.this.startActivityForResult(p, 9800);
                                isInstalled =false;
                            }
                            else
                            {
                                isInstalled =false;
                                try {
                                    if (hasPermissions()) {
                                        frontinstall = new frontInstallApplication(Launcher.this);
                                        frontinstall.execute(item.getAppUrl());
                                    } else {
                                        // Kept for onRequestPermissionsResult, which downloads
                                        // this URL once access is granted.
                                        appsApkUrl = item.getAppUrl();
                                        requestAppsPerms();
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Sends the watchdog event in the background, using the current MAC, host and auth from
     * StalkerThread. Errors are printed, and the result is always an empty string.
     */
    public class sendConfirmationInfoTask extends AsyncTask<Integer, String, String> {

        @Override
        protected String doInBackground(Integer... params) {

            try {
                StalkerProtocol.sendWatchDogInfo(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), Constants.deviceEventId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }
    }
    /**
     * Sends params[0] as the favourites payload. onCreate's first-run cleanup calls it with an
     * empty string.
     */
    public class sendFavChannelsInfoTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            try {
                StalkerProtocol.sendFavChannels(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
    }
    /**
     * Downloads one APK into the app's download folder while showing a progress dialog, then opens
     * the system package installer on it. doInBackground returns the folder path when the copy
     * finishes or is cancelled, "shut" when the server gave neither a length nor an OK status, and
     * null on any exception. onPostExecute turns these into either silence or a failure toast.
     */
    class frontInstallApplication extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        Context context;
        public frontInstallApplication(Context ctx) {
            context = ctx;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Downloading..");
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            // Back cannot dismiss the dialog. Dismissing it any other way cancels the task through
            // the listener below.
            progressDialog.setCancelable(false);
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    dialog.dismiss();
                    if (frontinstall != null) {
                        // This listener also runs when onPostExecute dismisses the dialog; calling
                        // cancel on a task that has already finished has no effect.
                        frontinstall.cancel(true);
                    }
                    Log.d(TAG, "onDismiss: called.");
                }
            });
            try {
                progressDialog.show();
            } catch (Exception e) {
            }
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... f_url) {
            HttpURLConnection c = null;
            FileOutputStream fos = null;
            try
            {
                URL url = new URL(f_url[0]); //Source url to get the file
                c = (HttpURLConnection) url.openConnection(); 
                c.setRequestMethod("GET");
                c.connect();
                int fileLength = c.getContentLength(); //Getting the length of the file - to use further to get percentage of download
                // Copied to the outer field so onProgressUpdate can show the total.
                // getContentLength returns -1 when the server sends no length.
                filesize = fileLength;
                if (fileLength == -1 && c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "shut"; //No length and no OK answer: the link is broken or not available, so we kill the task
                }
                // The app's own files folder, so no other app can swap the package before it is installed.
                String baseFolderPATH = getFilesDir() + "/download/";
                File directory = new File(baseFolderPATH);
                directory.mkdirs(); //If the download folder doesnot exists we will create it.

                // The name is fixed, so every download overwrites the same app.apk and only one
                // package is on disk at a time.
                File outputFile = new File(directory, "app.apk"); //Creating a file "app.apk" at the previously defined download location
                if (outputFile.exists()) {                //Checking if file named "app.apk" already exists.
                    outputFile.delete();
                }
                fos = new FileOutputStream(outputFile); //Define output stream and copy the file into this stream
                InputStream is = c.getInputStream(); //Input stream of the download
                byte[] buffer = new byte[1024];
                int len1 = 0;
                long total = 0; // Bytes read so far, used for the progress percentage
                downloadedsize = 0;
                while ((len1 = is.read(buffer)) != -1)
                {
                    // A cancel stops the copy but leaves the partly written file in place; the
                    // installer step below is skipped.
                    if(isCancelled())
                    {
                        break;
                    }
                    total += len1; //Incrementing total value simultaneously by the current length of the byte written to the file

                    downloadedsize = downloadedsize + len1;
                    // The percentage is computed in long as total*100/fileLength and then cast to
                    // int. For example, 1536000 of 3072000 bytes gives 50.
                    publishProgress("" + (int) ((total * 100) / fileLength)); //Passing the value of percentage completed to onProgressUpdate()
                    fos.write(buffer, 0, len1);
                }
                fos.close(); //Close stream because no critical data operations left
                is.close();
                if(!isCancelled()) {
                    // From API 24 (N), a file: URI cannot be handed to another app, so the APK is
                    // passed as a FileProvider content URI with a read grant. The authority built
                    // here must match the provider this package declares.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri downloadedApk = FileProvider.getUriForFile(Launcher.this, "com.rallerel.smarthdtvfire" + ".provider", new File(baseFolderPATH + "app.apk"));
                        intent.setDataAndType(downloadedApk, "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Launcher.this.startActivity(intent);
                    } else {
                        directory.setExecutable(true, false); // Before N the installer reads the file itself, so it may read but not write it.
                        outputFile.setReadable(true, false);
                        Uri downloadedApk = Uri.fromFile(new File(baseFolderPATH, "app.apk"));
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setDataAndType(downloadedApk, "application/vnd.android.package-archive");
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Launcher.this.startActivity(i);
                    }
                }
                return baseFolderPATH; //Return the download folder

            } catch (Exception e)
            {
                // Any URL or I/O error returns null, which onPostExecute reports with the failure
                // toast.
                return null;
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (Exception e) {
                }
                if (c != null) {
                    c.disconnect(); // also closes the download's input stream
                }
            }

        }

        /**
         * After a cancel this runs instead of onPostExecute, so the dialog is closed here and no
         * toast appears.
         */
        @Override
        protected void onCancelled()
        {
            super.onCancelled();
            try {
                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch(Exception e){
                Log.d("Arlo","exception in oncancelled of asynk " +e.getLocalizedMessage());
            }
        }

        /**
         * Shows text such as "1.5 MB/3 MB" next to the bar, using the outer fields written by
         * doInBackground.
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            progressDialog.setProgressNumberFormat(bytes2String(downloadedsize)+"/"+bytes2String(filesize));
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }
        /**
         * Any non-empty path other than "shut" means success and ends silently. "shut", null or
         * the literal "null" shows the failure toast.
         */
        @Override
        protected void onPostExecute(String destinationfile) {

            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch(Exception e){
                Log.d("Arlo","Exception in on post execute . "+e.getLocalizedMessage());
            }
            if (destinationfile != null && !destinationfile.equalsIgnoreCase("null") && !destinationfile.isEmpty()) {
                if (destinationfile.equals("shut")) {
                    Toast.makeText(context, "Sorry, Application cannot be downloaded at the moment !!!", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            Toast.makeText(context, "Sorry, Application cannot be downloaded at the moment !!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The "tvstyleis" preference picks the channel screen. "p2pstyle", which is also the default
     * when the preference is unset, opens ChannelsNewActivity2, and "gridstyle" opens
     * ChannelsNewActivity. Any other value opens nothing. lastPlay is always passed as an empty
     * string.
     */
    void loadChannels() {
        SharedPreferences sp = getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        String tvStyle= sp.getString("tvstyleis", "p2pstyle");
        if (tvStyle.equals("p2pstyle")) {
            Intent tv = new Intent(this, ChannelsNewActivity2.class);
            tv.putExtra("lastPlay", "");
            startActivityForResult(tv, 0);
        }
        if (tvStyle.equals("gridstyle")) {
            Intent tv = new Intent(this, ChannelsNewActivity.class);
            tv.putExtra("lastPlay", "");
            startActivityForResult(tv, 0);
        }
    }

    /**
     * Movies and series both open OldMoviesActivity with no extras, so the two tiles lead to the
     * same screen.
     */
    void loadMovies() {
        Intent tv = new Intent(this, OldMoviesActivity.class);
        startActivityForResult(tv, 0);
    }
    void loadSeries() {
        Intent tv = new Intent(this, OldMoviesActivity.class);
        startActivityForResult(tv, 0);
    }

    /**
     * Hides the status and navigation bars in sticky immersive mode: a swipe shows them briefly,
     * and they hide again on their own.
     */
    public static void hideActionBar(Activity act) {
        act.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
    /**
     * Cleared by setConnecting; nothing in this class sets it back to true.
     */
    boolean isConnectRead = true;
    public void setConnecting(boolean connecting) {
        isConnecting = connecting;
        isConnectRead=false;
    }
    /**
     * Returns true when any network the system reports is in the CONNECTED state; a missing
     * service or list gives false. This checks only the link state, not whether any server can be
     * reached.
     */
    public static boolean isConnectingToInternet(Context _context) {
        ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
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

    /**
     * Reads the secure setting for whether the GPS provider is enabled. It says nothing about
     * whether a location is actually available.
     */
    public Boolean displayGpsStatus() {
        ContentResolver contentResolver = getBaseContext().getContentResolver();
        boolean gpsStatus = Settings.Secure
                .isLocationProviderEnabled(contentResolver, LocationManager.GPS_PROVIDER);
        if (gpsStatus) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Waits for a network. While offline it reposts itself after 1.2 seconds; once online it calls
     * addAppsAndAdds a single time and stops. For example, if it is offline at 1.5 s and 2.7 s and
     * connected at 3.9 s, the requests go out at 3.9 s. It does nothing once destroying is set.
     */
    Runnable changeMainScreen = new Runnable() {
        @Override
        public void run() {
            if (destroying) {
                return;
            }
            boolean connectionStatus = isConnectingToInternet(Launcher.this.getApplication());
            if (!connectionStatus) {
                new Handler().postDelayed(changeMainScreen, 1200);
            }
            if (connectionStatus  ) {
                addAppsAndAdds();
            }
        }
    };
}
