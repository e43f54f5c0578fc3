package tv.yixia.net.dns;

import android.net.Uri;

import java.net.InetAddress;
import java.util.regex.Pattern;

public class NetUtils {

    private static final Pattern IPV4 = Pattern.compile("^(\\d{1,3})(\\.\\d{1,3}){3}$");

    /** an IPv4 literal, or an IPv6 one (contains ':') */
    public static boolean isIpAddress(String host) {
        return host != null && (IPV4.matcher(host).matches() || host.indexOf(':') >= 0);
    }

    /** the IP the url's host resolves to, or "" (does a DNS lookup: not on the main thread) */
    public static String resolveHostIp(String url) {
        try {
            String host = Uri.parse(url).getHost();
            return host == null ? "" : InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }
}
