/*
 * Wraps two native routines that turn a string into bytes and back, and decodes byte arrays as
 * UTF-8 strings.
 */
package com.lanveto.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;

public class AcosUtil {

    public static String convertCStringToJniSafeString(byte[] byteFile) {

        String content = "";
        try {
            // Returns an empty string if UTF-8 is reported unsupported.
            content = new String(byteFile, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("AcosUtil", "Couldn't convert the jbyteArray to jstring");
        }

        return content;

    }

    public static byte[] encryption(String message) {
        // Null or empty input returns an empty array without calling native code.
        if (TextUtils.isEmpty(message)) {
            return new byte[0];
        }
        return getAcosEnc(message);
    }

    public static String decrypt(byte[] bytes) {
        // Only null short-circuits to an empty string; an empty array still reaches the native
        // call.
        if (bytes == null) {
            return "";
        }
        return getAcosDec(bytes);
    }

    private static native String getAcosDec(byte[] bytes);

    private static native byte[] getAcosEnc(String message);

}
