/*
 * Streams a file through an MD5 digest in 8 KB chunks and returns the digest as text.
 */
package video.yixia.tv.lab.file;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import video.yixia.tv.lab.io.IoUtils;

public class Md5Utils {

    /** the file's MD5 as 32 lower-case hex digits, or null when it can't be read */
    public static String getFileMd5(String path) {
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
            // Signum 1 keeps the number positive, and %032x pads it with leading zeros. A digest
            // that starts with a zero byte still gives 32 digits.
            return String.format("%032x", new BigInteger(1, md.digest()));
        } catch (Exception e) {
            // A missing file, a read error or no MD5 provider all give null.
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}
