/*
 * Derives a cache file name from a url: the hex MD5 of the whole url, plus the url's extension
 * when it is short enough.
 */
package com.danikula.videocache.file;

import android.text.TextUtils;

import java.security.MessageDigest;

/**
 * A cache file name: the MD5 of the url plus the url's extension, if it has one.
 */
public class NameGenerator implements FileNameGenerator {
    private static final int MAX_EXTENSION_LENGTH = 4;

    @Override
    public String generate(String url) {
        String name = md5(url);
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        String extension = dot > slash && path.length() - dot - 1 <= MAX_EXTENSION_LENGTH ? path.substring(dot + 1) : "";
        return TextUtils.isEmpty(extension) ? name : name + "." + extension;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two lowercase hex digits, so the digest part is always 32
                // characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
