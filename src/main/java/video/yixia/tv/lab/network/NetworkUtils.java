/*
 * Reads the active network on every call and reduces it to a NetworkState. The statistics name,
 * numeric id and Wi-Fi checks are all derived from that state. isConnected and isNetworkConnected
 * are aliases of isNetworkAvailable, getActiveNetworkInfo is an alias of getActiveNetwork, and
 * isWifiConnected is an alias of isWifi.
 */
package video.yixia.tv.lab.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Connectivity checks on the active network.
 */
public class NetworkUtils {

    public enum NetworkState {
        OFF, WIFI, MOBILE_2G, MOBILE_3G, MOBILE_4G, OTHER
    }

    public static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) return null;
        // Any exception gives null, such as a missing network-state permission. The checks below
        // treat null as offline.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            // no ACCESS_NETWORK_STATE permission
            return null;
        }
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        return getActiveNetwork(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static NetworkState getNetworkState(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A network that exists but is not connected also counts as OFF.
        if (info == null || !info.isConnected()) {
            return NetworkState.OFF;
        }
        // Ethernet is reported as WIFI, so isWifi is true on a wired link.
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return NetworkState.WIFI;
        }
        // Only mobile links are graded by generation. Every other transport type is OTHER.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkState.OTHER;
        }
        // Each listed subtype maps to 2G, 3G or 4G. Any subtype not listed falls to OTHER,
        // including unknown or newer ones.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkState.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetworkState.MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkState.MOBILE_4G;
            default:
                return NetworkState.OTHER;
        }
    }

    /** the network's name for statistics: "off", "wifi", "2g", "3g", "4g" or "other" */
    public static String getNetworkType(Context context) {
        switch (getNetworkState(context)) {
            case OFF: return "off";
            case WIFI: return "wifi";
            case MOBILE_2G: return "2g";
            case MOBILE_3G: return "3g";
            case MOBILE_4G: return "4g";
            default: return "other";
        }
    }

    /** the network as a number for request parameters: the NetworkState ordinal (0 off, 1 wifi, 2..4 mobile, 5 other) */
    public static String getNetworkId(Context context) {
        // The id is the ordinal, so reordering NetworkState changes the ids that are sent. For
        // example, LTE gives MOBILE_4G, which gives "4".
        return String.valueOf(getNetworkState(context).ordinal());
    }

    public static boolean isWifi(Context context) {
        return getNetworkState(context) == NetworkState.WIFI;
    }

    public static boolean isWifiConnected(Context context) {
        return isWifi(context);
    }
}
