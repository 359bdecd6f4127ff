/*
 * Answers every request on one loopback port through handle, which logs the path and query, merges
 * a POST form into the query parameters and picks a reply by path; any exception becomes a 500
 * carrying its text. start creates the server only on the first call, but every call resets the
 * profile status, offered update version, recorded forms, request log and tokens. Portal actions
 * other than stb/handshake need the bearer token a handshake issued, and a correct do_auth marks
 * that token signed in, which turns status 2 into 0. Portal data comes back wrapped in a js field.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the outside servers the app talks to, on this machine (loopback, one port): the
 * IPTV portal (STB protocol: /stalker_portal/server/load.php, answers under "js"), the vendor's web
 * service (info, contact, featured apps, update, user info, APK files), the public-IP and geo
 * lookup, and the weather service. Its data is read from stubs/data.
 */
public class StandIn {
    /** The portal's profile status: 0 ready, 1 blocked, 2 login needed until do_auth. */
    public static volatile int profileStatus;
    /** The version the update service offers. */
    public static volatile String updateVersion;
    /** The forms posted to the user-info service. */
    public static final List<Map<String, String>> userInfo = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** Every request, as "path?query". */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    static final String JSON = "application/json; charset=utf-8";
    static final Map<String, Boolean> tokens = new ConcurrentHashMap<String, Boolean>();
    static JSONObject portal, vendor;
    static String base;
    static HttpServer server;

    public static synchronized void start(int port) throws Exception {
        if (server == null) {
            base = "http://localhost:" + port;
            portal = load("portal.json");
            vendor = load("vendor.json");
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", StandIn::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        profileStatus = 0;
        updateVersion = vendor.getJSONObject("update").getString("version");
        userInfo.clear();
        requests.clear();
        tokens.clear();
    }

    static JSONObject load(String name) throws Exception {
        String text = new String(Files.readAllBytes(new File("stubs/data", name).toPath()), "UTF-8");
        return new JSONObject(text.replace("{base}", base));
    }

    static void handle(HttpExchange ex) {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath();
            Map<String, String> q = params(uri.getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                q.putAll(params(new String(read(ex.getRequestBody()), "UTF-8")));
            }
            requests.add(path + "?" + uri.getRawQuery());
            if (path.matches("/stalker_portal/?")) {
                ex.getResponseHeaders().set("Location", base + "/stalker_portal/c/");
                send(ex, 302, "text/plain", "");
            } else if (path.equals("/stalker_portal/c/")) {
                send(ex, 200, "text/html", "<!DOCTYPE html>\n<html><body>Portal</body></html>");
            } else if (path.equals("/stalker_portal/server/load.php")) {
                portal(ex, q);
            } else if (path.matches("/api/(info|contact|apps)")) {
                send(ex, 200, JSON, vendor.get(path.substring(5)).toString());
            } else if (path.equals("/api/update")) {
                JSONObject update = vendor.getJSONObject("update");
                boolean newer = compareVersions(updateVersion, q.get("version")) > 0;
                send(ex, 200, JSON, newer ? new JSONObject().put("file", update.getString("file")).toString() : "[]");
            } else if (path.equals("/api/userinfo")) {
                userInfo.add(q);
                send(ex, 200, "text/plain", "ok");
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", Files.readAllBytes(new File("src/main/res/drawable/placefinal.png").toPath()));
            } else if (path.startsWith("/apk/")) {
                send(ex, 200, "application/vnd.android.package-archive", new String(new char[4096]).replace('\0', 'x'));
            } else if (path.equals("/ip") || path.equals("/ip2")) {
                send(ex, 200, "text/plain", ex.getRemoteAddress().getAddress().getHostAddress());
            } else if (path.startsWith("/geo/")) {
                JSONObject geo = vendor.getJSONObject("geo");
                String ip = path.substring(5);
                send(ex, 200, JSON, geo.getJSONObject(geo.has(ip) ? ip : "default").toString());
            } else if (path.equals("/weather")) {
                send(ex, 200, JSON, weather(Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lon"))).toString());
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e));
            } catch (Exception ignored) {
            }
        }
    }

    static void portal(HttpExchange ex, Map<String, String> q) throws Exception {
        String call = q.get("type") + "/" + q.get("action");
        if (call.equals("stb/handshake")) {
            String token = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            tokens.put(token, false);
            js(ex, new JSONObject().put("token", token));
            return;
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth == null ? "" : auth.replaceFirst("^Bearer ", "");
        Boolean signedIn = tokens.get(token);
        if (signedIn == null) {
            send(ex, 403, "text/plain", "Authorization failed.");
            return;
        }
        switch (call) {
            case "stb/get_profile":
                int status = profileStatus == 2 && signedIn ? 0 : profileStatus;
                js(ex, new JSONObject().put("status", status).put("parent_password", portal.getString("parent_password")));
                break;
            case "stb/do_auth":
                boolean ok = portal.getString("login").equals(q.get("login")) && portal.getString("password").equals(q.get("password"));
                tokens.put(token, signedIn || ok);
                js(ex, ok);
                break;
            case "vod/get_categories":
                js(ex, portal.get("categories"));
                break;
            case "vod/get_ordered_list":
                js(ex, page(movies(q.get("category"), q.get("search"), q.get("abc")), q.get("p")));
                break;
            case "vod/create_link":
            case "itv/create_link":
                String[] words = q.get("cmd").trim().split(" ");
                String series = q.containsKey("series") && !q.get("series").isEmpty() ? "?series=" + q.get("series") : "";
                js(ex, new JSONObject().put("cmd", "ffmpeg " + base + "/stream" + URI.create(words[words.length - 1]).getPath() + series));
                break;
            case "itv/get_genres":
                js(ex, portal.get("genres"));
                break;
            case "itv/get_all_channels":
                js(ex, new JSONObject().put("data", portal.get("channels")));
                break;
            case "radio/get_ordered_list":
                js(ex, page(portal.getJSONArray("radio"), q.get("p")));
                break;
            case "itv/set_fav":
                js(ex, true);
                break;
            case "watchdog/get_events":
                js(ex, new JSONObject().put("data", new JSONObject().put("msgs", 0)));
                break;
            default:
                send(ex, 404, "text/plain", "unknown action " + call);
        }
    }

    /** The movies of a category ("*" for all), with names containing search or starting with abc. */
    static JSONArray movies(String category, String search, String abc) throws Exception {
        JSONArray all = portal.getJSONArray("movies");
        JSONArray result = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject movie = all.getJSONObject(i);
            String name = movie.getString("name").toLowerCase();
            if ((category == null || category.equals("*") || category.equals(movie.getString("category_id")))
                    && (search == null || name.contains(search.toLowerCase()))
                    && (abc == null || name.startsWith(abc.toLowerCase()))) {
                result.put(movie);
            }
        }
        return result;
    }

    /** Page p (from 1; less counts as 1) of the items, with total_items and max_page_items. */
    static JSONObject page(JSONArray items, String p) throws Exception {
        int size = portal.getInt("max_page_items");
        int page = Math.max(1, p == null ? 1 : Integer.parseInt(p));
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(page * size, items.length()); i++) {
            data.put(items.get(i));
        }
        return new JSONObject().put("total_items", items.length()).put("max_page_items", size).put("cur_page", page).put("data", data);
    }

    /** The weather of the known place nearest to lat/lon. */
    static JSONObject weather(double lat, double lon) throws Exception {
        JSONArray places = vendor.getJSONArray("places");
        JSONObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            double d = Math.pow(place.getDouble("lat") - lat, 2) + Math.pow(place.getDouble("lon") - lon, 2);
            if (d < bestDistance) {
                bestDistance = d;
                best = place;
            }
        }
        return new JSONObject().put("name", best.getString("name"))
                .put("main", new JSONObject().put("temp", best.getDouble("temp")).put("feels_like", best.getDouble("feels_like")))
                .put("weather", new JSONArray().put(new JSONObject().put("icon", best.getString("icon"))));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int m = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int n = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (m != n) {
                return m - n;
            }
        }
        return 0;
    }

    static void js(HttpExchange ex, Object result) throws Exception {
        send(ex, 200, JSON, new JSONObject().put("js", result).toString());
    }

    static void send(HttpExchange ex, int code, String type, String body) throws Exception {
        send(ex, code, type, body.getBytes("UTF-8"));
    }

    static void send(HttpExchange ex, int code, String type, byte[] bytes) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    static Map<String, String> params(String query) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
