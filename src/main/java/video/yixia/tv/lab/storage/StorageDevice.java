/*
 * Holds a volume's mount path with whether it is internal storage or an SD card; toString joins
 * them, as in "TYPE_SDCARD:/storage/x".
 */
package video.yixia.tv.lab.storage;

/** a storage volume the app can download to */
public class StorageDevice {

    public enum StorageType {
        TYPE_INTERNAL, TYPE_SDCARD
    }

    public final String path;
    public final StorageType type;

    public StorageDevice(String path, StorageType type) {
        this.path = path;
        this.type = type;
    }

    @Override
    public String toString() {
        return type + ":" + path;
    }
}
