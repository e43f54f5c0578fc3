package com.kg.v1.download.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers of the download utilities.
 */
public class ProxyConfig {

    /**
     * Reads up to count bytes; fewer only at end of stream.
     */
    public static byte[] readBytes(InputStream input, int count) throws IOException {
        byte[] buffer = new byte[count];
        int read = 0;
        while (read < count) {
            int n = input.read(buffer, read, count - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        return buffer;
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        out.flush();
    }
}
