/*
 * Collects the hardware address of every network interface as a string and skips interfaces that
 * have none.
 */
package com.rallerel.smarthdtvfire;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NetworkUtility {

    /**
     * The hardware addresses of the device's network interfaces, as AA:BB:CC:DD:EE:FF.
     */
    public static String[] getMacAddresses(Context context) {
        List<String> macs = new ArrayList<String>();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = ni.getHardwareAddress();
                // Only six-byte addresses are kept; null or other lengths are skipped.
                if (address == null || address.length != 6) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : address) {
                    // Each byte gives two hex digits even when negative as a Java byte: -1 prints
                    // as FF.
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                }
                macs.add(sb.toString());
            }
        } catch (Exception e) {
            // Any failure ends the walk. The addresses found before it are still returned, and the
            // array may be empty.
            e.printStackTrace();
        }
        return macs.toArray(new String[0]);
    }
}
