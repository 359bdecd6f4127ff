/*
 * Holds the portal data in static vectors that every screen shares. Loaders fill them, and
 * clearAll empties them all at once. VOD categories are also registered by id in
 * VodCategory.categories, and updateMovieList routes each movie by the category it was listed in.
 */
package com.rallerel.smarthdtvfire;

import android.content.Context;

import java.util.Vector;

/**
 * The lists loaded from the portal: VOD categories, the movies of "*" (other categories keep
 * theirs in their own vector), live genres and channels, and radio stations.
 */
public class ChannelManager {
    public static final Vector<VodCategory> vodCategories = new Vector<VodCategory>();
    public static final Vector<VodChannel> movieList = new Vector<VodChannel>();
    public static final Vector<VodCategory> liveGenres = new Vector<VodCategory>();
    public static final Vector<VodChannel> liveChannels = new Vector<VodChannel>();
    public static final Vector<VodChannel> radioChannels = new Vector<VodChannel>();

    public static Vector<VodCategory> getVodCategories() {
        return vodCategories;
    }

    public static Vector<VodChannel> getMovieList() {
        return movieList;
    }

    /**
     * Titles come in the same order as vodCategories, so an index into this list picks the same
     * category.
     */
    public static Vector<String> getVodCategoriesString() {
        Vector<String> titles = new Vector<String>();
        for (VodCategory cat : vodCategories) {
            titles.add(cat.getTitle());
        }
        return titles;
    }

    public static void updateVodCategories(Vector<VodCategory> categories, Context context) {
        // The list is replaced, but the id map is only added to. Ids that vanish from a new load
        // stay mapped until clearAll.
        vodCategories.clear();
        vodCategories.addAll(categories);
        // Writes run under the map's own lock, so a reader synchronized on it never sees a
        // half-filled map.
        synchronized (VodCategory.categories) {
            for (VodCategory cat : categories) {
                VodCategory.categories.put(cat.getId(), cat);
            }
        }
    }

    /**
     * Adds a downloaded page: items listed under "*" go to movieList, others to their category.
     */
    public static void updateMovieList(Vector<VodChannel> vod) {
        // Every channel's listedIn must be non-null. channels(js, null) leaves it null, so only
        // pages read with a category belong here.
        for (VodChannel ch : vod) {
            if (ch.listedIn.getId().equalsIgnoreCase("*")) {
                movieList.add(ch);
            } else {
                ch.listedIn.addVodChannel(ch);
            }
        }
    }

    public static void clearAll() {
        vodCategories.clear();
        movieList.clear();
        liveGenres.clear();
        liveChannels.clear();
        radioChannels.clear();
        // Also resets the static state of VodCategory and VodChannel, so a reload starts from
        // nothing.
        VodCategory.clear();
        VodChannel.clear();
    }
}
