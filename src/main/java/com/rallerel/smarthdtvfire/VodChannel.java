/*
 * Wraps one JSON item and reads each field from it on demand with optString or optInt, so a
 * missing key gives a default instead of an exception. Only the series list is copied out at
 * construction. Each new instance registers itself in a static map keyed by name, which
 * lookupChannel reads.
 */
package com.rallerel.smarthdtvfire;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * An item of the portal (movie, series, live channel or radio station) read from its JSON. Every
 * item made is kept by name for lookupChannel.
 */
public class VodChannel {
    /**
     * Keyed by channelName(), so a later item with the same name replaces the earlier one and
     * lookupChannel returns the most recent.
     */
    private static final Map<String, VodChannel> channels = new HashMap<String, VodChannel>();

    private final JSONObject item;
    private final Vector<String> series = new Vector<String>();
    private String selectedSerie = "";
    /**
     * The category whose page listed this item, if any.
     */
    VodCategory listedIn;

    public VodChannel(JSONObject item) {
        this.item = item;
        JSONArray arr = item.optJSONArray("series");
        // A missing or non-array "series" leaves the list empty; each element is stored as text,
        // so [1, 2] becomes "1" and "2".
        for (int i = 0; arr != null && i < arr.length(); i++) {
            series.add(arr.optString(i));
        }
        // Because registration happens in the constructor, every VodChannel built, even a
        // temporary one, stays reachable through the map until clear() runs.
        synchronized (channels) {
            channels.put(channelName(), this);
        }
    }

    public static VodChannel lookupChannel(String name) {
        synchronized (channels) {
            return channels.get(name);
        }
    }

    public static void clear() {
        synchronized (channels) {
            channels.clear();
        }
    }

    public String channelName() {
        return item.optString("name");
    }

    public String channelNumber() {
        return item.optString("id");
    }

    public String streamUrl() {
        return item.optString("cmd");
    }

    /**
     * True when the command is not a plain stream address and the portal must make the link.
     */
    public boolean useCustomProtocol() {
        return !streamUrl().matches("(https?|rtmp|rtsp)://.*");
    }

    public String logoUrl() {
        // screenshot_uri is used when present; logo is read only as the fallback when it is
        // absent.
        return item.optString("screenshot_uri", item.optString("logo"));
    }

    public String channelCategory() {
        return item.optString("genres_str");
    }

    public String genreId() {
        return item.optString("tv_genre_id");
    }

    public String channelDescription() {
        return item.optString("description");
    }

    public String getActors() {
        return item.optString("actors");
    }

    public String getDirector() {
        return item.optString("director");
    }

    public String getYear() {
        return item.optString("year");
    }

    public String getTime() {
        return item.optString("time");
    }

    public String getRatingImdb() {
        return item.optString("rating_imdb");
    }

    public String getAge() {
        return item.optString("age");
    }

    public boolean isCensored() {
        // Only the number 1 counts: a missing key reads as 0, and a value of 2 is not censored.
        return item.optInt("censored", 0) == 1;
    }

    public Vector<String> getSeries() {
        return series;
    }

    public String getSelectedSerie() {
        return selectedSerie;
    }

    public void setSelectedSerie(String selectedSerie) {
        this.selectedSerie = selectedSerie;
    }
}
