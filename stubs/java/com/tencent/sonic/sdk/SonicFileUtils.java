package com.tencent.sonic.sdk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for VasSonic's SonicFileUtils (the fork the app uses), written from its callers: the
 * files of a cached page in the runtime's cache dir (<sessionId>.html, .header, .sha1), writing and
 * reading them, and headers as "name: value" lines.
 */
public class SonicFileUtils {

    public static String getSonicHtmlPath(String sessionId) {
        return new File(SonicEngine.getInstance().getRuntime().getSonicCacheDir(), sessionId + ".html").getAbsolutePath();
    }

    public static String getSonicHeaderPath(String sessionId) {
        return new File(SonicEngine.getInstance().getRuntime().getSonicCacheDir(), sessionId + ".header").getAbsolutePath();
    }

    public static String getSonicSha1Path(String sessionId) {
        return new File(SonicEngine.getInstance().getRuntime().getSonicCacheDir(), sessionId + ".sha1").getAbsolutePath();
    }

    public static boolean writeFile(String content, String path) {
        return content != null && writeFile(content.getBytes(), path);
    }

    /**
     * Written to a temporary file first, so a reader never sees half a file.
     */
    public static boolean writeFile(byte[] content, String path) {
        File file = new File(path);
        File tmp = new File(path + ".tmp");
        try {
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(tmp);
            try {
                out.write(content);
            } finally {
                out.close();
            }
            return tmp.renameTo(file);
        } catch (IOException e) {
            tmp.delete();
            return false;
        }
    }

    /**
     * The file's text, or null when it cannot be read.
     */
    public static String readFile(File file) {
        try {
            return new String(readAll(new FileInputStream(file)), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    public static String convertHeadersToString(Map<String, List<String>> headers) {
        StringBuilder sb = new StringBuilder();
        if (headers != null) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                for (String value : entry.getValue()) {
                    sb.append(entry.getKey()).append(": ").append(value).append("\r\n");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Reads a header file back; names are lower-cased.
     */
    public static HashMap<String, String> getHeaderFromLocalCache(String path) {
        HashMap<String, String> headers = new HashMap<>();
        File file = new File(path);
        String text = file.isFile() ? readFile(file) : null;
        if (text != null) {
            for (String line : text.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
                }
            }
        }
        return headers;
    }

    public static String md5(String text) {
        return hex("MD5", text.getBytes());
    }

    public static String sha1(byte[] data) {
        return hex("SHA-1", data);
    }

    private static String hex(String algorithm, byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
