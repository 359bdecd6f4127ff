/*
 * Describes one portal category and owns the live Vector of items loaded for it, along with paging
 * numbers that callers set from the portal's answers. A static map keyed by id is shared across
 * the process, and its lookups and clear both lock on the map itself.
 */
package com.rallerel.smarthdtvfire;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * A portal category (VOD category or live genre) with the channels loaded for it, the portal's
 * item total and page size. The VOD categories that ChannelManager holds can be looked up by id.
 */
public class VodCategory {
    /**
     * Code that fills this map must hold the same lock, because lookupCategoryByNumber and clear
     * both synchronize on it.
     */
    static final Map<String, VodCategory> categories = new HashMap<String, VodCategory>();

    /**
     * The defaults are empty strings, so a category built with the no-argument constructor never
     * yields null; setIds can still store null.
     */
    private String id = "", title = "", alias = "";
    private boolean search;
    private int totalItems, maxPageItems;
    private final Vector<VodChannel> vodChannels = new Vector<VodChannel>();

    public VodCategory() {
    }

    public VodCategory(String id, String title, String alias) {
        setIds(id, title, alias);
    }

    public static VodCategory lookupCategoryByNumber(String id) {
        synchronized (categories) {
            return categories.get(id);
        }
    }

    public static void clear() {
        synchronized (categories) {
            categories.clear();
        }
    }

    public void setIds(String id, String title, String alias) {
        this.id = id;
        this.title = title;
        this.alias = alias;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAlias() {
        return alias;
    }

    public boolean isSearch() {
        return search;
    }

    public void setSearch(boolean search) {
        this.search = search;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }

    public int getMaxPageItems() {
        return maxPageItems;
    }

    public void setMaxPageItems(int maxPageItems) {
        this.maxPageItems = maxPageItems;
    }

    /**
     * Returns the Vector itself rather than a copy, so a caller that iterates while another thread
     * adds items should copy it first, as MoviesTest.loadedNames does.
     */
    public Vector<VodChannel> getVodChannels() {
        return vodChannels;
    }

    public void addVodChannel(VodChannel channel) {
        vodChannels.add(channel);
    }

    public void clearVodChannels() {
        vodChannels.clear();
        // maxPageItems is kept; only the list and the item count start over.
        totalItems = 0;
    }
}
