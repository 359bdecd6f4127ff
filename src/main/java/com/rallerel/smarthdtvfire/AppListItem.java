/*
 * Holds three strings that are set and read through plain accessors. Nothing checks or derives
 * them, so each stays null until its setter is called.
 */
package com.rallerel.smarthdtvfire;

/**
 * One featured app of the home screen: its name, APK address and logo address.
 */
public class AppListItem {
    private String appName, appUrl, logoUrl;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
}
