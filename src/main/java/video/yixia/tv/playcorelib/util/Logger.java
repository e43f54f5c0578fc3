/*
 * Sends Android log output only while a single static flag is on, and prefixes each message with
 * the calling class, method and source line read from the current thread's stack trace. The
 * full-name methods build that prefix themselves from frame 3. The short aliases and
 * three-argument overloads go through print, which sits one call deeper and reads frame 4. Only
 * the two-argument debug splits long messages into several log calls; the other paths send the
 * message in one call. When the flag is off, every method returns without taking a stack trace.
 */
package video.yixia.tv.playcorelib.util;

import android.util.Log;

public final class Logger {
    /**
     * This limit is used as a chunk size in bytes when splitting, but the check that triggers
     * splitting compares it with the message's character count.
     */
    private static final int MAX_LOG_LENGTH = 4000;
    /**
     * Starts false, so nothing is logged until one of the setters turns it on.
     */
    private static boolean enabled = false;

    public static void setEnabled(boolean isEnabled) {
        Logger.enabled = isEnabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void info(String tag, String text) {
        if (isEnabled()) {
            // The frames before index 3 belong to the stack walk and to this method, so index 3 is
            // the caller named in the prefix.
            StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
            Log.i(tag,
                    traceElements[3].getClassName() +
                            "." + traceElements[3].getMethodName() +
                            "()<" + traceElements[3].getLineNumber() + ">" +
                            " : " + text);
        }
    }

    public static void verbose(String tag, String text) {
        if (isEnabled()) {
            StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
            Log.v(tag,
                    traceElements[3].getClassName() +
                            "." + traceElements[3].getMethodName() +
                            "()<" + traceElements[3].getLineNumber() + ">" +
                            " : " + text);
        }
    }

    public static void debug(String tag, String text) {
        if (isEnabled()) {
            StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();

            // Example result: "com.app.Foo.bar()<42> : text".
            String message = traceElements[3].getClassName() +
                    "." + traceElements[3].getMethodName() +
                    "()<" + traceElements[3].getLineNumber() + ">" +
                    " : " + text;

            // A message of 4000 characters or fewer is logged whole, even if it encodes to more
            // than 4000 bytes.
            if(message.length() > MAX_LOG_LENGTH) {
                // getBytes and the new String below both use the platform default charset, which
                // is UTF-8 on Android, so each chunk decodes with the same encoding.
                byte[] bytes = message.getBytes();
                int length = bytes.length;
                int count = 0;
                // i advances by the final count of each chunk, so 9000 ASCII bytes are logged as
                // chunks of 4000, 4000 and 1000.
                for (int i = 0; i < length; i += count) {
                    count = Math.min(length - i, MAX_LOG_LENGTH);
                    // Back off so a chunk never ends inside a multi-byte UTF-8 sequence.
                    while (i + count < length && (bytes[i + count] & 0xC0) == 0x80) {
                        // Example: if a three-byte character starts at byte 3998, bytes 3999 and
                        // 4000 are continuation bytes, so count drops from 4000 to 3998 and the
                        // character begins the next chunk. The loop stops at the character's lead
                        // byte, so count never reaches zero on valid UTF-8.
                        count--;
                    }
                    Log.d(tag, new String(bytes, i, count));
                }
            } else {
                Log.d(tag, message);
            }
        }
    }

    public static void warn(String tag, String text) {
        if (isEnabled()) {
            StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
            Log.w(tag,
                    traceElements[3].getClassName() +
                            "." + traceElements[3].getMethodName() +
                            "()<" + traceElements[3].getLineNumber() + ">" +
                            " : " + text);
        }
    }

    public static void error(String tag, String text) {
        if (isEnabled()) {
            StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
            Log.e(tag,
                    traceElements[3].getClassName() +
                            "." + traceElements[3].getMethodName() +
                            "()<" + traceElements[3].getLineNumber() + ">" +
                            " : " + text);
        }
    }

    /**
     * The Detail variants put "category>> " before the text. Unlike debug, none of them splits
     * long messages.
     */
    public static void infoDetail(String tag, String category, String text) {
        if (isEnabled()) {
            StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
            Log.i(tag,
                    traceElements[3].getClassName() +
                            "." + traceElements[3].getMethodName() +
                            "()<" + traceElements[3].getLineNumber() + ">" +
                            " : " + category + ">> " + text);
        }
    }

    public static void verboseDetail(String tag, String category, String text) {
        if (isEnabled()) {
            StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
            Log.v(tag,
                    traceElements[3].getClassName() +
                            "." + traceElements[3].getMethodName() +
                            "()<" + traceElements[3].getLineNumber() + ">" +
                            " : " + category + ">> " + text);
        }
    }

    public static void debugDetail(String tag, String category, String text) {
        if (isEnabled()) {
            StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
            Log.d(tag,
                    traceElements[3].getClassName() +
                            "." + traceElements[3].getMethodName() +
                            "()<" + traceElements[3].getLineNumber() + ">" +
                            " : " + category + ">> " + text);
        }
    }

    public static void warnDetail(String tag, String category, String text) {
        if (isEnabled()) {
            StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
            Log.w(tag,
                    traceElements[3].getClassName() +
                            "." + traceElements[3].getMethodName() +
                            "()<" + traceElements[3].getLineNumber() + ">" +
                            " : " + category + ">> " + text);
        }
    }

    public static void errorDetail(String tag, String category, String text) {
        if (isEnabled()) {
            StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
            Log.e(tag,
                    traceElements[3].getClassName() +
                            "." + traceElements[3].getMethodName() +
                            "()<" + traceElements[3].getLineNumber() + ">" +
                            " : " + category + ">> " + text);
        }
    }

    // Other names callers use for the members above (one logger for the whole app).
    public static boolean isDebug() { return enabled; }
    public static boolean isDebugEnabled() { return enabled; }
    public static boolean isLogEnabled() { return enabled; }
    public static boolean isLoggable() { return enabled; }
    /**
     * Every setter and getter alias reads or writes the same flag, so turning any of them on
     * enables every logging method.
     */
    public static void setDebugEnabled(boolean isEnabled) { enabled = isEnabled; }
    public static void setDebug(boolean isEnabled) { enabled = isEnabled; }

    /**
     * These pass a null category, so print leaves out the "category>> " part and the line looks
     * like the full-name methods' output.
     */
    public static void d(String tag, String text) { print(Log.DEBUG, tag, null, text); }
    public static void log(String tag, String text) { print(Log.DEBUG, tag, null, text); }
    public static void print(String tag, String text) { print(Log.DEBUG, tag, null, text); }
    public static void i(String tag, String text) { print(Log.INFO, tag, null, text); }
    public static void logInfo(String tag, String text) { print(Log.INFO, tag, null, text); }
    public static void v(String tag, String text) { print(Log.VERBOSE, tag, null, text); }
    public static void w(String tag, String text) { print(Log.WARN, tag, null, text); }
    public static void e(String tag, String text) { print(Log.ERROR, tag, null, text); }

    /**
     * These produce the same text as the matching Detail methods, but through print, so this debug
     * overload does not split long messages the way the two-argument debug does.
     */
    public static void debug(String tag, String category, String text) { print(Log.DEBUG, tag, category, text); }
    public static void d(String tag, String category, String text) { print(Log.DEBUG, tag, category, text); }
    public static void log(String tag, String category, String text) { print(Log.DEBUG, tag, category, text); }
    public static void debugWithTopic(String tag, String category, String text) { print(Log.DEBUG, tag, category, text); }
    public static void info(String tag, String category, String text) { print(Log.INFO, tag, category, text); }
    public static void warn(String tag, String category, String text) { print(Log.WARN, tag, category, text); }
    public static void warnTopic(String tag, String category, String text) { print(Log.WARN, tag, category, text); }
    public static void error(String tag, String category, String text) { print(Log.ERROR, tag, category, text); }
    public static void e(String tag, String category, String text) { print(Log.ERROR, tag, category, text); }

    /**
     * priority is one of the Log level constants, which Log.println uses to choose the level.
     */
    private static void print(int priority, String tag, String category, String text) {
        if (isEnabled()) {
            // [3] is the public method above, [4] its caller.
            StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
            // Math.min keeps the index inside the array: if the stack has fewer than five frames,
            // the last frame is used instead.
            StackTraceElement caller = traceElements[Math.min(4, traceElements.length - 1)];
            Log.println(priority, tag, caller.getClassName() + "." + caller.getMethodName()
                    + "()<" + caller.getLineNumber() + ">" + " : " + (category == null ? "" : category + ">> ") + text);
        }
    }
}
