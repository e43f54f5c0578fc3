package video.yixia.tv.lab.util2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Text helpers: null-safe strings, number and size formatting, URL checks, encoding, and copying to the clipboard.
 */
public class ClipboardUtils {

    public interface OnSpanClickListener {
        void onSpanClick();
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    // other names the callers use for nullToEmpty
    public static String safeText(String text) {
        return nullToEmpty(text);
    }

    public static String safeString(String text) {
        return nullToEmpty(text);
    }

    public static String toSafeString(String text) {
        return nullToEmpty(text);
    }

    public static String toDisplayString(String text) {
        return nullToEmpty(text);
    }

    public static String formatText(String text) {
        return nullToEmpty(text);
    }

    public static String stringOrDefault(String text, String def) {
        return text == null ? def : text;
    }

    /** trims and collapses line breaks and runs of blanks into one space */
    public static String sanitize(String text) {
        return text == null ? "" : text.replaceAll("[\\r\\n\\t ]+", " ").trim();
    }

    /** decodes the HTML entities &amp;amp; &amp;lt; &amp;gt; &amp;quot; &amp;#39; &amp;nbsp; found in server text */
    public static String convert(String text) {
        if (text == null) return null;
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&nbsp;", " ").replace("&amp;", "&");
    }

    /** URL-encodes in UTF-8 ("" for null) */
    public static String encode(String text) {
        if (text == null) return "";
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /** the user agent with every character outside printable ASCII dropped, so it is a valid header value */
    public static String formatUserAgent(String userAgent) {
        if (userAgent == null) return "";
        StringBuilder sb = new StringBuilder(userAgent.length());
        for (int i = 0; i < userAgent.length(); i++) {
            char c = userAgent.charAt(i);
            if (c >= 0x20 && c < 0x7f) sb.append(c);
        }
        return sb.toString();
    }

    /** MD5 of the text as 32 lower-case hex digits */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(nullToEmpty(text).getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return String.valueOf(nullToEmpty(text).hashCode());
        }
    }

    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        String u = url.trim().toLowerCase(Locale.US);
        return u.startsWith("http://") || u.startsWith("https://");
    }

    public static boolean checkUrl(String url) {
        return isValidUrl(url);
    }

    public static boolean isValid(String text) {
        return !TextUtils.isEmpty(text);
    }

    /** 1234 -> "1234", 12345 -> "1.2w", 123456789 -> "1.2亿" */
    public static String formatNumber(long number) {
        if (number < 10000) return String.valueOf(number);
        if (number < 100000000) return formatDecimal(number / 10000f, 1) + "w";
        return formatDecimal(number / 100000000f, 1) + "亿";
    }

    /** the value with at most {@code digits} decimals, trailing zeros dropped */
    public static String formatDecimal(float value, int digits) {
        StringBuilder pattern = new StringBuilder("0");
        if (digits > 0) {
            pattern.append('.');
            for (int i = 0; i < digits; i++) pattern.append('#');
        }
        return new DecimalFormat(pattern.toString()).format(value);
    }

    /** bytes as "512B", "1.5K", "12.3M", "1.02G" */
    public static String formatFileSize(long size) {
        if (size < 1024) return size + "B";
        if (size < 1024 * 1024) return formatDecimal(size / 1024f, 1) + "K";
        if (size < 1024L * 1024 * 1024) return formatDecimal(size / 1024f / 1024f, 1) + "M";
        return formatDecimal(size / 1024f / 1024f / 1024f, 2) + "G";
    }

    public static String formatSize(long size) {
        return formatFileSize(size);
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(null, nullToEmpty(text)));
        }
    }

    public static void copy(Context context, String text) {
        copyToClipboard(context, text);
    }

    public static void copyText(Context context, String text) {
        copyToClipboard(context, text);
    }
}
