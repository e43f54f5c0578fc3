package com.tencent.sonic.sdk.config;

import com.tencent.sonic.sdk.util.MimeTypeMapUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the cache-extension list of the VasSonic fork the app uses: which sub-resources of
 * a page (scripts, styles, images, fonts) are kept in the resource cache, judged by the URL's
 * file extension.
 */
public class CacheExtensionConfig {
    private static final Set<String> EXTENSIONS = new HashSet<>(Arrays.asList(
            "js", "css", "png", "jpg", "jpeg", "gif", "webp", "bmp", "ico", "svg", "woff", "woff2", "ttf", "otf", "eot"));

    public static boolean canCache(String url) {
        return url != null && url.startsWith("http") && EXTENSIONS.contains(MimeTypeMapUtils.getFileExtensionFromUrl(url));
    }
}
