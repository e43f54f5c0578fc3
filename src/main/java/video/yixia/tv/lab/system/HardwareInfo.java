/*
 * Reports the CPU core count, cpu0's maximum frequency and total RAM. It reads sysfs where it can
 * and falls back to runtime values or zero.
 */
package video.yixia.tv.lab.system;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.regex.Pattern;

public class HardwareInfo {

    public static int getCpuCoreCount() {
        File[] cpus = new File("/sys/devices/system/cpu/").listFiles();
        int count = 0;
        if (cpus != null) {
            // Only entries named cpu plus digits count, so siblings such as cpufreq or cpuidle are
            // skipped, and cpu0 to cpu7 gives 8.
            Pattern p = Pattern.compile("cpu[0-9]+");
            for (File f : cpus) {
                if (p.matcher(f.getName()).matches()) count++;
            }
        }
        // An unreadable or empty directory falls back to the processor count the runtime reports.
        return count > 0 ? count : Runtime.getRuntime().availableProcessors();
    }

    /** the highest cpu0 frequency in kHz, 0 when unknown */
    public static int getCpuMaxFreq() {
        try {
            BufferedReader r = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
            try {
                // A missing file, a null line or non-numeric text throws, and the catch turns that
                // into 0.
                return Integer.parseInt(r.readLine().trim());
            } finally {
                r.close();
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /** total RAM in bytes */
    public static long getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Without the service the MemoryInfo keeps its default, so totalMem is 0.
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return info.totalMem;
    }

    public static long getTotalRam(Context context) {
        return getTotalMemory(context);
    }
}
