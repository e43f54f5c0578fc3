/*
 * Finds the lowercase file extension of a URL and looks up the MIME type for an extension with the
 * platform's MimeTypeMap; the two methods can be chained to guess the type of a requested
 * resource.
 */
package com.tencent.sonic.sdk.util;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

/**
 * mime type 工具
 */
public class MimeTypeMapUtils {

    /**
     * 获取URL后缀
     *
     * @param url URL
     * @return 后缀
     */
    public static String getFileExtensionFromUrl(String url) {
        String extension = "";
        if (null == url) {
            return extension;
        }
        String urlLower = url.toLowerCase();
        if (!TextUtils.isEmpty(urlLower)) {
            int fragment = urlLower.lastIndexOf('#');
            if (fragment > 0) {
                urlLower = urlLower.substring(0, fragment);
            }
            int q = urlLower.lastIndexOf('?');
            if (q > 0) {
                urlLower = urlLower.substring(0, q);
            }

            int filenamePos = urlLower.lastIndexOf('/');
            String filename =
                0 <= filenamePos ? urlLower.substring(filenamePos + 1) : urlLower;
            if (!filename.isEmpty()) {
                int dotPos = filename.lastIndexOf('.');
                if (0 <= dotPos) {
                    extension = filename.substring(dotPos + 1);
                }
            }
        }
        return extension;
    }

    /**
     * 根据后缀获取 mime type
     *
     * @param extension 后缀，比如 js html 之类
     * @return mime type
     */
    public static String getMimeTypeFromExtension(String extension) {
        // MimeTypeMap returns null for an extension it does not know.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
