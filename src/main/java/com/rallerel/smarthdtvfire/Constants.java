/*
 * Keeps service addresses and process-wide mutable state in public static fields, which any class
 * reads or writes directly.
 */
package com.rallerel.smarthdtvfire;

/**
 * Addresses of the portal and the outside services, and shared state. Every outside address
 * points at the local stand-in (stubs/, see README), on this machine and one port.
 */
public class Constants {
    /**
     * Every service address below is built from this base, so changing it moves them all.
     */
    static final String SERVICE = "http://localhost:8089";

    public static String connectedServerName = "localhost:8089/stalker_portal";
    public static String backupServerName = "localhost:8089/stalker_portal";

    public static String notifyInfoUrl = SERVICE + "/api/info";
    public static String contactUsUrl = SERVICE + "/api/contact";
    public static String popAppListUrl = SERVICE + "/api/apps";
    /**
     * Ends in "version=", so a version string is meant to be appended.
     */
    public static String updateURL = SERVICE + "/api/update?version=";
    public static String sendUserInfo = SERVICE + "/api/userinfo";
    public static String youtubeApkUrl = SERVICE + "/apk/youtube.apk";
    public static String vodStudioApkUrl = SERVICE + "/apk/vodstudio.apk";
    public static String fetchPublicIpFromFirstSource = SERVICE + "/ip";
    public static String fetchPublicIpFromSecondSource = SERVICE + "/ip2";
    public static String fetchLogLatUrl = SERVICE + "/geo/";
    /**
     * Ends in "&" so that more query parameters can be appended.
     */
    public static String weatherURL = SERVICE + "/weather?units=metric&";
    public static String APPID = "";

    /**
     * StalkerProtocol.getProfiles writes the last profile status here; it stays -1 until a profile
     * has been read.
     */
    public static int stalkerProtocolStatus = -1;
    public static boolean checkServerAdded;
    public static String softwareVersion = "";
    public static String latitude = "";
    public static String longitude = "";
    public static String weatherObj;
    public static String deviceEventId = "";
}
