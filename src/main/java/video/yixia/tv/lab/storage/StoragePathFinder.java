/*
 * Reads the kernel mount table on each findPaths call and returns the mount points whose file
 * system type and directory both match storage volumes. A failure while reading ends the scan and
 * returns whatever was collected so far.
 */
package video.yixia.tv.lab.storage;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Finds mounted storage volumes from /proc/mounts (the fallback when the system's list is empty).
 */
public class StoragePathFinder {

    private final Context context;

    public StoragePathFinder(Context context) {
        this.context = context;
    }

    /** mount points of FAT/FUSE/sdcardfs volumes under /storage, /mnt or /sdcard */
    public String[] findPaths() {
        // A LinkedHashSet drops a mount point listed twice and keeps the order of the file.
        Set<String> paths = new LinkedHashSet<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/mounts"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Fields are device, mount point, type and options, so "/dev/fuse
                // /storage/emulated fuse rw 0 0" gives mount "/storage/emulated" and fs "fuse".
                String[] parts = line.split("\\s+");
                if (parts.length < 3) continue;
                String mount = parts[1], fs = parts[2];
                boolean storageFs = fs.equals("vfat") || fs.equals("fuse") || fs.equals("sdcardfs") || fs.equals("exfat");
                boolean storageDir = mount.startsWith("/storage/") || mount.startsWith("/mnt/") || mount.startsWith("/sdcard");
                // Secure-container and OBB mounts can share these types and directories, so they
                // are excluded by substring.
                if (storageFs && storageDir && !mount.contains("/asec") && !mount.contains("/obb")) {
                    paths.add(mount);
                }
            }
        } catch (Exception ignore) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignore) {
                }
            }
        }
        return paths.toArray(new String[0]);
    }
}
