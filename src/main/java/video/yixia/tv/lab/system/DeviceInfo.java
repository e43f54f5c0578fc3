/*
 * Builds a map of device parameters by taking the shared common params and adding CPU core count,
 * maximum CPU frequency and RAM in megabytes, each as a string. The three hardware values are
 * cached in LocalStore under fixed keys. HardwareInfo is queried only while no positive value has
 * been stored.
 */
package video.yixia.tv.lab.system;

import android.content.Context;

import java.util.Map;

import video.yixia.tv.lab.storage.LocalStore;

public class DeviceInfo
{
    private static final String KEY_CPU_CORES = "device_cpu_core";
    private static final String KEY_CPU_MAX_FREQ = "device_cpu_max_freq";
    private static final String KEY_RAM = "device_ram";

    /**
     * The returned map is the one from getCommonParams with three entries put into it, so existing
     * keys named cpu_core, cpu_freq or ram are overwritten.
     */
    public Map<String, Object> getDeviceInfo(Context context)
    {
        int mCpuFreqMax = getCpuMaxFreq(context);
        int mCpuCores = getCpuCores(context);
        long mRAM = getRamMb(context);

        Map<String, Object> common = video.yixia.tv.lab.util.DeviceInfo.getCommonParams();
        common.put("cpu_core", String.valueOf(mCpuCores));
        common.put("cpu_freq", String.valueOf(mCpuFreqMax));
        common.put("ram", String.valueOf(mRAM));
        return common;
    }

    private int getCpuCores(Context context)
    {
        int cpuCores = LocalStore.getInstance(context).getInt(KEY_CPU_CORES, -1);
        // A stored value of zero or below, including the -1 default for an absent key, counts as
        // missing, so a non-positive hardware result is stored but queried again on the next call.
        if (cpuCores <= 0)
        {
            cpuCores = HardwareInfo.getCpuCoreCount();
            LocalStore.getInstance(context).putInt(KEY_CPU_CORES, cpuCores);
        }
        return cpuCores;
    }

    private int getCpuMaxFreq(Context context)
    {
        int cpuMaxFreq = LocalStore.getInstance(context).getInt(KEY_CPU_MAX_FREQ, -1);
        if (cpuMaxFreq <= 0)
        {
            cpuMaxFreq = HardwareInfo.getCpuMaxFreq();
            LocalStore.getInstance(context).putInt(KEY_CPU_MAX_FREQ, cpuMaxFreq);
        }
        return cpuMaxFreq;
    }

    private long getRamMb(Context context)
    {
        long ram = LocalStore.getInstance(context).getLong(KEY_RAM, -1L);
        if (ram <= 0L)
        {
            // Divides the total by 1024 twice, so 2147483648 becomes 2048.
            ram = HardwareInfo.getTotalRam(context) / 1024L / 1024L;
            LocalStore.getInstance(context).putLong(KEY_RAM, ram);
        }
        return ram;
    }
}
