/*
 * Each portal request is built as a query string and sent through request. The "js" value that
 * comes back is turned into categories, channels, links or a status. lastError is one static
 * shared by every call, so it holds only the most recent call's result and must be read right
 * after the call in question. List pages pass through channels, which also records the page counts
 * on the category.
 */
package com.rallerel.smarthdtvfire;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Vector;

/**
 * Client of the portal's STB protocol: GET host/server/load.php?type=...&action=..., with the mac
 * cookie and the bearer token; answers are JSON with the result under "js". Each call sets the
 * last error: 0, the HTTP status when it is not 200 (403 for a stale token), or -1 when the call
 * failed or the portal refused.
 */
public class StalkerProtocol {
    /**
     * Reset to 0 at the start of every request. Later steps may set it to a profile status or to
     * -1.
     */
    private static int lastError;
    /**
     * Keeps its value when a profile lacks parent_password.
     */
    private static String parentPassword = "";

    public static int getLastError() {
        return lastError;
    }

    public static String getParentPassword() {
        return parentPassword;
    }

    /**
     * The serial number the portal knows the device by: the first 13 hex digits of the MD5 of the
     * MAC, in upper case.
     */
    public static String generateSerial(String mac) {
        try {
            StringBuilder sb = new StringBuilder();
            // An MD5 digest is 16 bytes, or 32 hex digits, of which the first 13 are kept.
            for (byte b : MessageDigest.getInstance("MD5").digest(mac.getBytes("UTF-8"))) {
                sb.append(String.format("%02X", b));
            }
            return sb.substring(0, 13);
        } catch (Exception e) {
            // Any failure, such as a null mac, gives an empty serial.
            return "";
        }
    }

    static Object request(String mac, String host, String auth, String query) {
        lastError = 0;
        try {
            String base = host.startsWith("http://") ? host : "http://" + host;
            HttpURLConnection conn = (HttpURLConnection) new URL(base + "/server/load.php?" + query + "&JsHttpRequest=1-xml").openConnection();
            // Connecting may take up to 10 s, and each read up to 15 s. A timeout throws and
            // leaves the last error at -1.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            // The mac is URL-encoded into the cookie.
            conn.setRequestProperty("Cookie", "mac=" + enc(mac) + "; stb_lang=en; timezone=GMT");
            // The handshake passes null here, so it sends no token.
            if (auth != null) {
                conn.setRequestProperty("Authorization", "Bearer " + auth);
            }
            int code = conn.getResponseCode();
            // Any status other than 200, such as 403 for a stale token, is kept as the last error,
            // and null is returned.
            if (code != HttpURLConnection.HTTP_OK) {
                lastError = code;
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads until the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The body must be a JSON object with a "js" key; a missing key throws and gives -1.
            // The value may be an object, an array or a boolean, depending on the action.
            return new JSONObject(out.toString("UTF-8")).get("js");
        } catch (Exception e) {
            e.printStackTrace();
            lastError = -1;
            return null;
        }
    }

    private static String enc(String value) {
        try {
            // A null value encodes as an empty string.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this line is never reached.
            throw new IllegalStateException(e);
        }
    }

    public static String getBearer(String mac, String host) {
        Object js = request(mac, host, null, "type=stb&action=handshake&token=");
        // Null when the call failed, when js is not an object, or when it has no token.
        return js instanceof JSONObject ? ((JSONObject) js).optString("token", null) : null;
    }

    /**
     * Returns the profile's status (0 ready, 1 blocked, 2 login needed), or -1 when it could not
     * be had. A status other than 0 is also the last error, and is kept in
     * Constants.stalkerProtocolStatus.
     */
    public static int getProfiles(String mac, String host, String bearer, Context context) {
        Object js = request(mac, host, bearer, "type=stb&action=get_profile&hd=1&sn=" + generateSerial(mac));
        // On failure, the error that request set is kept.
        if (!(js instanceof JSONObject)) {
            return -1;
        }
        JSONObject profile = (JSONObject) js;
        parentPassword = profile.optString("parent_password", parentPassword);
        // A profile without a status counts as 0, ready.
        int status = profile.optInt("status", 0);
        Constants.stalkerProtocolStatus = status;
        // The status replaces the last error: a ready profile leaves 0, and a login request leaves
        // 2.
        lastError = status;
        return status;
    }

    public static boolean doAuth(String mac, String host, String bearer, String login, String password) {
        Object js = request(mac, host, bearer, "type=stb&action=do_auth&login=" + enc(login) + "&password=" + enc(password));
        // Only a JSON true counts as success. False, an object or a failed request gives false and
        // sets the last error to -1, replacing any HTTP status.
        if (Boolean.TRUE.equals(js)) {
            return true;
        }
        lastError = -1;
        return false;
    }

    static Vector<VodCategory> categories(Object js) {
        Vector<VodCategory> result = new Vector<VodCategory>();
        // Anything other than an array, including the null from a failed request, gives an empty
        // vector.
        if (js instanceof JSONArray) {
            JSONArray arr = (JSONArray) js;
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.optJSONObject(i);
                // Missing fields become empty strings.
                result.add(new VodCategory(o.optString("id"), o.optString("title"), o.optString("alias")));
            }
        }
        return result;
    }

    public static Vector<VodCategory> getVodCategory(String mac, String host, String auth) {
        return categories(request(mac, host, auth, "type=vod&action=get_categories"));
    }

    /**
     * Reads the channels under "data"; with a category, records its total and page size and marks
     * the channels as listed under it.
     */
    static Vector<VodChannel> channels(Object js, VodCategory cat) {
        Vector<VodChannel> result = new Vector<VodChannel>();
        if (js instanceof JSONObject) {
            JSONObject page = (JSONObject) js;
            JSONArray data = page.optJSONArray("data");
            // A page without a data array yields no channels but still records its totals.
            for (int i = 0; data != null && i < data.length(); i++) {
                VodChannel ch = new VodChannel(data.optJSONObject(i));
                ch.listedIn = cat;
                result.add(ch);
            }
            if (cat != null) {
                // The totals default to this page's count, so a page without them looks complete:
                // 20 items and no total_items give a total of 20.
                cat.setTotalItems(page.optInt("total_items", result.size()));
                cat.setMaxPageItems(page.optInt("max_page_items", result.size()));
            }
        }
        return result;
    }

    private static Vector<VodChannel> orderedList(String mac, String host, String auth, VodCategory cat, int page, String filter) {
        // Sorted by date added. The filter is appended as it stands, so it must start with "&" and
        // already be encoded.
        return channels(request(mac, host, auth, "type=vod&action=get_ordered_list&sortby=added&category=" + enc(cat.getId()) + "&p=" + page + filter), cat);
    }

    /**
     * Page end of the category (pages count from 1).
     */
    public static Vector<VodChannel> getMoviesOfCat(String mac, String host, String auth, VodCategory cat, int start, int end) {
        return orderedList(mac, host, auth, cat, end, "");
    }

    public static Vector<VodChannel> searchVod(String mac, String host, String auth, VodCategory cat, int page, String text) {
        return orderedList(mac, host, auth, cat, page, "&search=" + enc(text));
    }

    /**
     * The movies whose names begin with the given letter.
     */
    public static Vector<VodChannel> pickVod(String mac, String host, String auth, VodCategory cat, int page, String abc) {
        return orderedList(mac, host, auth, cat, page, "&abc=" + enc(abc));
    }

    private static String createLink(String type, String mac, String host, String auth, String cmd, String series, String forcedStorage) {
        try {
            // series and forced_storage are sent even when empty, as for live channels.
            Object js = request(mac, host, auth, "type=" + type + "&action=create_link&cmd=" + enc(cmd) + "&series=" + enc(series) + "&forced_storage=" + enc(forcedStorage));
            if (js instanceof JSONObject) {
                // The answer may carry a player prefix such as "ffmpeg "; the address is the last word.
                String[] words = ((JSONObject) js).getString("cmd").trim().split(" ");
                return words[words.length - 1];
            }
        } catch (Exception e) {
            // A missing cmd key or other JSON error sets -1. Network and HTTP failures already set
            // their own error in request.
            lastError = -1;
        }
        // An empty string, never null, is the failure value, and TuneTask retries on it.
        return "";
    }

    public static String createVodTmpUrl(String mac, String host, String auth, String cmd, String series, String forcedStorage) {
        return createLink("vod", mac, host, auth, cmd, series, forcedStorage);
    }

    public static String createItvTmpUrl(String mac, String host, String auth, String cmd) {
        return createLink("itv", mac, host, auth, cmd, "", "");
    }

    public static void sendFavChannels(String mac, String host, String auth, String favChannels) {
        // The answer is ignored; success shows only as a last error of 0.
        request(mac, host, auth, "type=itv&action=set_fav&fav_ch=" + enc(favChannels));
    }

    public static void sendWatchDogInfo(String mac, String host, String auth, String eventId) {
        request(mac, host, auth, "type=watchdog&action=get_events&init=0&cur_play_type=1&event_active_id=" + enc(eventId));
    }

    public static Vector<VodCategory> getGenres(String mac, String host, String auth) {
        return categories(request(mac, host, auth, "type=itv&action=get_genres"));
    }

    public static Vector<VodChannel> getChannels(String mac, String host, String auth) {
        // With no category, no totals are recorded and listedIn stays null.
        return channels(request(mac, host, auth, "type=itv&action=get_all_channels"), null);
    }

    /**
     * Every station: the pages in turn until the portal's total is in.
     */
    public static Vector<VodChannel> getRadioChannels(String mac, String host, String auth) {
        Vector<VodChannel> result = new Vector<VodChannel>();
        // A category used only here, to carry total_items from page to page.
        VodCategory radio = new VodCategory();
        for (int page = 1; ; page++) {
            Vector<VodChannel> stations = channels(request(mac, host, auth, "type=radio&action=get_ordered_list&p=" + page), radio);
            result.addAll(stations);
            // Stops on an empty page, which a failed request also gives, or once the count reaches
            // the total. With a total of 45 and 20 per page, pages 1, 2 and 3 bring the count to
            // 20, 40 and 45, and the loop ends after page 3. A page without total_items sets the
            // total to its own size, which the running count already meets, so the loop ends
            // there.
            if (stations.isEmpty() || result.size() >= radio.getTotalItems()) {
                return result;
            }
        }
    }
}
