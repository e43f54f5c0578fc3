/*
 * Static helpers shared by the platform implementations: request codes and Google OAuth endpoints,
 * checks for whether messaging apps are installed, and a lookup of the LINE activity that receives
 * shares. They also parse a redirect URL's query and fragment into a Bundle, and check that the
 * Play Store and Google Play services are present, signed as expected, recent enough and enabled.
 * The signature check is chained: the Play Store's certificate must match one of the BYTES
 * entries, and Play services must then carry that same certificate.
 */
package com.video.chuhai.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.facebook.internal.CallbackManagerImpl;
import com.kakao.auth.Session;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class Utils {

    /**
     * The SDK-derived codes come from the Facebook SDK's request code offsets; the fixed codes,
     * 9871 to 9876, are all distinct from one another.
     */
    public static final int RC_LOGIN_FACEBOOK = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
    public static final int RC_LOGIN_TALK = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
    public static final int RC_LOGIN_LINE = 9874;
    public static final int RC_SHARE_WHATSAPP = 9871;
    public static final int RC_SHARE_VIBER = 9872;
    public static final int RC_SHARE_LINE = 9873;
    public static final int RC_SHARE_FACEBOOK = CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode();
    public static final int RC_LOGIN_GOOGLE = 9876;
    public static final int RC_LOGIN_THROUGH_WEB = 9875;
    /**
     * Google OAuth endpoints and parameters for the authorization-code flow, with REDIRECT_URI as
     * the redirect target and API_SCOPE as the requested scopes.
     */
    public static final String URL_ACCESS_TOKEN = "https://www.googleapis.com/oauth2/v4/token";
    public static final String OAUTH_URL = "https://accounts.google.com/o/oauth2/auth";
    public static final String URL_PROFILE = "https://www.googleapis.com/plus/v1/people/";
    public static final String REDIRECT_URI = "http://localhost";
    public static final String GRANT_TYPE = "authorization_code";
    public static final String[] API_SCOPE = {"https://www.googleapis.com/auth/plus.me",
            "https://www.googleapis.com/auth/plus.login",
            "https://www.googleapis.com/auth/userinfo.email",};
    /**
     * Package names that isAppInstalled matches exactly, so they must stay in lower case.
     */
    public static final String PKG_NAME_LINE = "jp.naver.line.android";
    public static final String PKG_NAME_VIBER = "com.viber.voip";
    public static final String PKG_NAME_WHATSAPP = "com.whatsapp";
    /**
     * Two LINE activity names; getClsNameOfLineShare accepts either one.
     */
    private static final String CLS_NAME_OLD_LINE = "jp.naver.line.android.activity.selectchat.SelectChatActivity";
    private static final String CLS_NAME_LINE = "jp.naver.line.android.activity.selectchat.SelectChatActivityLaunchActivity";
    private static final String TAG = "Utils";

    /**
     * Ignores context and asks the current Kakao session's auth code manager whether talk login is
     * available.
     */
    public static boolean isKakaotalkInstalled(Context context) {
        return Session.getCurrentSession().getAuthCodeManager().isTalkLoginAvailable();
    }

    /**
     * Scans every installed package and compares its lowercased name with pkgName. Because pkgName
     * itself is not lowercased, a mixed-case argument never matches. A null package list yields
     * false.
     */
    private static boolean isAppInstalled(Context context, String pkgName) {
        List<PackageInfo> pkgApps = context.getPackageManager().getInstalledPackages(0);
        if (pkgApps == null) return false;
        int size = pkgApps.size();
        for (int i = 0; i < size; i++) {
            String pkgName1 = pkgApps.get(i).packageName.toLowerCase(Locale.ENGLISH);
            if (pkgName1.equals(pkgName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isLineInstalled(Context context) {
        return isAppInstalled(context, PKG_NAME_LINE);
    }

    public static boolean isViberInstalled(Context context) {
        return isAppInstalled(context, PKG_NAME_VIBER);
    }

    public static boolean isWhatsappInstalled(Context context) {
        return isAppInstalled(context, PKG_NAME_WHATSAPP);
    }

    /**
     * Returns the package's declared activities, or null when the package is not installed; in
     * that case the exception is printed rather than thrown.
     */
    public static ActivityInfo[] getActivityList(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        ActivityInfo[] list = null;
        PackageInfo info;
        try {
            info = pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            list = info.activities;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Returns the first activity, in the order PackageManager lists them, whose name equals either
     * LINE name. Returns null when LINE is absent or has neither activity.
     */
    public static String getClsNameOfLineShare(Context context) {
        ActivityInfo[] list = getActivityList(context, PKG_NAME_LINE);

        if (list != null) {
            for (ActivityInfo info : list) {
                String name = info.name;
                if (CLS_NAME_LINE.equals(name) || CLS_NAME_OLD_LINE.equals(name)) {
                    return name;
                }
            }
        }

        return null;
    }


    public static Bundle urlToBundle(String url) {
        // rebuild the URL with an http scheme so that java.net.URL can parse it
        int schemeIndex = url.indexOf("://");
        if (schemeIndex >= 0) {
            schemeIndex++;
            url = "http://" + url.substring(schemeIndex);
        } else {
            url = "http" + "://" + url;
        }

        // A malformed URL or any other error inside this block is logged and yields an empty
        // Bundle instead of throwing.
        try {
            URL u = new URL(url);
            Bundle b = decodeUrl(u.getQuery());
            b.putAll(decodeUrl(u.getRef()));
            return b;
        } catch (Throwable e) {
            Log.d(TAG, "urlToBundle: ");
        }
        return new Bundle();
    }

    /**
     * Splits on "&", then on "="; keys and values are URL-decoded. A pair without a value, such as
     * "flag" or "a=", maps to an empty string. Only the text between the first and second "=" is
     * kept, so "a=b=c" gives a=b. A later duplicate key overwrites an earlier one, and null input
     * gives an empty Bundle.
     */
    public static Bundle decodeUrl(String s) {
        Bundle params = new Bundle();

        if (s != null) {
            String[] array = s.split("&");

            for (String parameter : array) {
                String[] v = parameter.split("=");
                if (v.length >= 2 && v[1] != null) {
                    params.putString(URLDecoder.decode(v[0]), URLDecoder.decode(v[1]));
                } else {
                    params.putString(URLDecoder.decode(v[0]), "");
                }
            }
        }

        return params;
    }

    /**
     * Returns true only when four checks all pass: the Play Store's signature matches an entry in
     * BYTES, Play services carries that same signature, its versionCode is at least 3136100, and
     * it is enabled. Each failing step logs and returns false. Flag 64 requests the packages'
     * signatures, which bytes() then reads.
     */
    public static boolean isGoogleServiceAvailable(Activity activity) {
        PackageManager packageManager = activity.getApplication().getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo("com.android.vending", 64);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("GooglePlayServicesUtil", "Google Play Store is missing.");
            return false;
        }

        // A non-null result is the BYTES entry that matched, and it becomes the only accepted
        // signature for the next check.
        byte[] signaturesSelf = bytes(packageInfo, BYTES);
        if (signaturesSelf == null) {
            Log.d("GooglePlayServicesUtil", "Google Play Store signature invalid.");
            return false;
        }

        PackageInfo gmsPackageInfo;
        try {
            gmsPackageInfo = packageManager.getPackageInfo("com.google.android.gms", 64);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("GooglePlayServicesUtil", "Google Play services is missing.");
            return false;
        }
        // Play services is checked against only the signature the Play Store matched, so both
        // packages must be signed with the same certificate.
        signaturesSelf = bytes(gmsPackageInfo, new byte[][]{signaturesSelf});
        if (signaturesSelf == null) {
            Log.d("GooglePlayServicesUtil", "Google Play services signature invalid.");
            return false;
        }

        // For example, versionCode 3136099 fails here, while 3136100 goes on to the enabled check.
        int version = gmsPackageInfo.versionCode;
        if (version < 3136100) {
            Log.d("GooglePlayServicesUtil",
                    "Google Play services out of date.  Requires 3136100 but found " +
                            version);
            return false;
        } else {
            ApplicationInfo applicationInfo;
            try {
                applicationInfo = packageManager.getApplicationInfo("com.google.android.gms", 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.d("GooglePlayServicesUtil", "Google Play services missing when getting application info.", e);
                return false;
            }

            // The final answer is the enabled flag from Play services' ApplicationInfo.
            return applicationInfo.enabled;
        }
    }

    /**
     * Returns the returnDefault entry equal to the package's signature, or null in several cases.
     * Those are: no X.509 factory is available, the package has other than exactly one signature,
     * the certificate cannot be parsed, the certificate lies outside its validity period, or the
     * signature matches no entry.
     */
    private static byte[] bytes(PackageInfo packageInfo, byte[][] returnDefault) {
        CertificateFactory certFactory;
        try {
            certFactory = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            Log.d("GooglePlayServicesUtil", "Could not get certificate instance.");
            return null;
        }

        if (packageInfo.signatures.length != 1) {
            Log.d("GooglePlayServicesUtil", "Package has more than one signature.");
            return null;
        } else {
            ByteArrayInputStream input = new ByteArrayInputStream(packageInfo.signatures[0].toByteArray());

            X509Certificate cert;
            try {
                cert = (X509Certificate) certFactory.generateCertificate(input);
            } catch (CertificateException e) {
                Log.d("GooglePlayServicesUtil", "Could not generate certificate.");
                return null;
            }

            try {
                // Validity is judged against the current date on the device.
                cert.checkValidity();
            } catch (CertificateExpiredException e) {
                Log.d("GooglePlayServicesUtil", "Certificate has expired.");
                return null;
            } catch (CertificateNotYetValidException e) {
                Log.d("GooglePlayServicesUtil", "Certificate is not yet valid.");
                return null;
            }

            // The match compares raw signature bytes, not the parsed certificate, and returns the
            // stored entry itself.
            byte[] signature = packageInfo.signatures[0].toByteArray();

            for (int i = 0; i < returnDefault.length; ++i) {
                byte[] validSig = returnDefault[i];
                if (Arrays.equals(validSig, signature)) {
                    return validSig;
                }
            }

            Log.d("GooglePlayServicesUtil", "Signature not valid.  Found: \n" + Base64.encodeToString(signature, 0));
            return null;
        }
    }

    /**
     * Accepted signature byte arrays, decoded from Base64 once when the class loads; bytes()
     * compares the Play Store's signature against each entry.
     */
    private static final byte[][] BYTES = new byte[][]{Base64.decode(
            "MIIEQzCCAyugAwIBAgIJAMLgh0ZkSjCNMA0GCSqGSIb3DQEBBAUAMHQxCzAJBgNVBAYTAlVTMRMwEQYDVQQIEwpDYWxpZm9ybmlhMRYwFAYDVQQHEw1Nb3VudGFpbiBWaWV3MRQwEgYDVQQKEwtHb29nbGUgSW5jLjEQMA4GA1UECxMHQW5kcm9pZDEQMA4GA1UEAxMHQW5kcm9pZDAeFw0wODA4MjEyMzEzMzRaFw0zNjAxMDcyMzEzMzRaMHQxCzAJBgNVBAYTAlVTMRMwEQYDVQQIEwpDYWxpZm9ybmlhMRYwFAYDVQQHEw1Nb3VudGFpbiBWaWV3MRQwEgYDVQQKEwtHb29nbGUgSW5jLjEQMA4GA1UECxMHQW5kcm9pZDEQMA4GA1UEAxMHQW5kcm9pZDCCASAwDQYJKoZIhvcNAQEBBQADggENADCCAQgCggEBAKtWLgDYO6IIrgqWbxJOKdoR8qtW0I9Y4sypEwPpt1TTcvZApxsdyxMJZ2JORland2qSGT2y5b+3JKkedxiLDmpHpDsz2WCbdxgxRczfey5YZnTJ4VZbH0xqWVW/8lGmPav5xVwnIiJS6HXk+BVKZF+JcWjAsb/GEuq/eFdpuzSqeYTcfi6idkyugwfYwXFU1+5fZKUaRKYCwkkFQVfcAs1fXA5V+++FGfvjJ/CxURaSxaBvGdGDhfXE28LWuT9ozCl5xw4Yq5OGazvV24mZVSoOO0yZ31j7kYvtwYK6NeADwbSxDdJEqO4k//0zOHKrUiGYXtqw/A0LFFtqoZKFjnkCAQOjgdkwgdYwHQYDVR0OBBYEFMd9jMIhF1Ylmn/Tgt9r45jk14alMIGmBgNVHSMEgZ4wgZuAFMd9jMIhF1Ylmn/Tgt9r45jk14aloXikdjB0MQswCQYDVQQGEwJVUzETMBEGA1UECBMKQ2FsaWZvcm5pYTEWMBQGA1UEBxMNTW91bnRhaW4gVmlldzEUMBIGA1UEChMLR29vZ2xlIEluYy4xEDAOBgNVBAsTB0FuZHJvaWQxEDAOBgNVBAMTB0FuZHJvaWSCCQDC4IdGZEowjTAMBgNVHRMEBTADAQH/MA0GCSqGSIb3DQEBBAUAA4IBAQBt0lLO74UwLDYKqs6Tm8/yzKkEu116FmH4rkaymUIE0P9KaMftGlMexFlaYjzmB2OxZyl6euNXEsQH8gjwyxCUKRJNexBiGcCEyj6z+a1fuHHvkiaai+KL8W1EyNmgjmyy8AW7P+LLlkR+ho5zEHatRbM/YAnqGcFh5iZBqpknHf1SKMXFh4dd239FJ1jWYfbMDMy3NS5CTMQ2XFI1MvcyUTdZPErjQfTbQe3aDQsQcafEQPD+nqActifKZ0Np0IS9L9kR/wbNvyz6ENwPiTrjV2KRkEjH78ZMcUQXg0L3BYHJ3lc69Vs5Ddf9uUGGMYldX3WfMBEmh/9iFBDAaTCK", 0),
            Base64.decode(
                    "MIIEqDCCA5CgAwIBAgIJANWFuGx90071MA0GCSqGSIb3DQEBBAUAMIGUMQswCQYDVQQGEwJVUzETMBEGA1UECBMKQ2FsaWZvcm5pYTEWMBQGA1UEBxMNTW91bnRhaW4gVmlldzEQMA4GA1UEChMHQW5kcm9pZDEQMA4GA1UECxMHQW5kcm9pZDEQMA4GA1UEAxMHQW5kcm9pZDEiMCAGCSqGSIb3DQEJARYTYW5kcm9pZEBhbmRyb2lkLmNvbTAeFw0wODA0MTUyMzM2NTZaFw0zNTA5MDEyMzM2NTZaMIGUMQswCQYDVQQGEwJVUzETMBEGA1UECBMKQ2FsaWZvcm5pYTEWMBQGA1UEBxMNTW91bnRhaW4gVmlldzEQMA4GA1UEChMHQW5kcm9pZDEQMA4GA1UECxMHQW5kcm9pZDEQMA4GA1UEAxMHQW5kcm9pZDEiMCAGCSqGSIb3DQEJARYTYW5kcm9pZEBhbmRyb2lkLmNvbTCCASAwDQYJKoZIhvcNAQEBBQADggENADCCAQgCggEBANbOLggKv+IxTdGNs8/TGFy0PTP6DHThvbbR24kT9ixcOd9W+EaBPWW+wPPKQmsHxajtWjmQwWfna8mZuSeJS48LIgAZlKkpFeVyxW0qMBujb8X8ETrWy550NaFtI6t9+u7hZeTfHwqNvacKhp1RbE6dBRGWynwMVX8XW8N1+UjFaq6GCJukT4qmpN2afb8sCjUigq0GuMwYXrFVee74bQgLHWGJwPmvmLHC69EH6kWr22ijx4OKXlSIx2xT1AsSHee70w5iDBiK4aph27yH3TxkXy9V89TDdexAcKk/cVHYNnDBapcavl7y0RiQ4biu8ymM8Ga/nmzhRKya6G0cGw8CAQOjgfwwgfkwHQYDVR0OBBYEFI0cxb6VTEM8YYY6FbBMvAPyT+CyMIHJBgNVHSMEgcEwgb6AFI0cxb6VTEM8YYY6FbBMvAPyT+CyoYGapIGXMIGUMQswCQYDVQQGEwJVUzETMBEGA1UECBMKQ2FsaWZvcm5pYTEWMBQGA1UEBxMNTW91bnRhaW4gVmlldzEQMA4GA1UEChMHQW5kcm9pZDEQMA4GA1UECxMHQW5kcm9pZDEQMA4GA1UEAxMHQW5kcm9pZDEiMCAGCSqGSIb3DQEJARYTYW5kcm9pZEBhbmRyb2lkLmNvbYIJANWFuGx90071MAwGA1UdEwQFMAMBAf8wDQYJKoZIhvcNAQEEBQADggEBABnTDPEF+3iSP0wNfdIjIz1AlnrPzgAIHVvXxunW7SBrDhEglQZBbKJEk5kT0mtKoOD1JMrSu1xuTKEBahWRbqHsXclaXjoBADb0kkjVEJu/Lh5hgYZnOjvlba8Ld7HCKePCVePoTJBdI4fvugnL8TsgK05aIskyY0hKI9L8KfqfGTl1lzOv2KoWD0KWwtAWPoGChZxmQ+nBli+gwYMzM1vAkP+aayLe0a1EQimlOalO762r0GXO0ks+UeXde2Z4e+8S/pf7pITEI/tP+MxJTALw9QUWEv9lKTk+jkbqxbsh8nfBUapfKqYn0eidpwq2AzVp3juYl7//fKnaPhJD9gs=",
                    0)};
}
