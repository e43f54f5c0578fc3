package tv.yixia.base.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Helpers for extracting archives, checking that a file opens as a zip, and fingerprinting an
 * archive by the CRC32 of its central directory.
 */
public class ZipUtils {
    private static final int EOCD_SIGNATURE = 0x06054b50;

    private static final int EOCD_SIZE = 22;

    private static final int BUFFER_SIZE = 0x4000;

    /**
     * Extracts every entry under unzipTo and returns true only when all entries were written; any
     * exception is printed and yields false, and entries already extracted stay on disk.
     */
    public static boolean unzip(String zip, String unzipTo) {
        // Entry names are joined by plain concatenation, so without the slash "out" plus "a.txt"
        // would become "outa.txt".
        if (!unzipTo.endsWith("/")) {
            unzipTo = unzipTo + "/";
        }

        ZipInputStream zis = null;
        byte[] buffer = new byte[4096];
        try {
            zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)));

            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                // Names may hold "../"; the check below compares canonical paths, and the appended
                // separator keeps a sibling such as "out2" from passing as inside "out".
                File file = new File(unzipTo + entry.getName());
                // Reject entries that would be written outside the target directory
                if (!file.getCanonicalPath().startsWith(new File(unzipTo).getCanonicalPath() + File.separator)) {
                    throw new IOException("Entry is outside of the target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Archives may list files without a preceding directory entry, so the parent
                    // is created here.
                    File parent = file.getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        int length;

                        // The stream reads only the current entry and signals its end, so each file
                        // gets exactly its own bytes.
                        while ((length = zis.read(buffer)) > 0) {
                            fos.write(buffer, 0, length);
                        }
                    } finally {
                        fos.close();
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zis != null) {
                try {
                    zis.closeEntry();
                } catch (IOException e) {
                }
                try {
                    zis.close();
                } catch (IOException e) {
                }
            }
        }
        return false;
    }

    /**
     * True when ZipFile can open and parse the archive directory; any Throwable, including a
     * missing file, yields false. Entry data is not read.
     */
    public static boolean isValidZip(File file) {
        ZipFile zipFile = null ;
        try {
            zipFile = new ZipFile(file);
        }catch (Throwable e){
            return false ;
        }
        if (zipFile != null){
            try{
                zipFile.close();
            }catch (IOException e){

            }
        }
        return true ;
    }
    /**
     * Only the central directory is hashed, so the value changes when any entry's metadata or
     * stored CRC changes, without reading the whole file. Throws ZipException when no end record
     * is found.
     */
    public static long getZipCrc(File file) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            CentralDirInfo dirInfo = findEndRecord(raf);

            long crc = computeCrc(raf, dirInfo);

            return crc;
        } finally {
            raf.close();
        }
    }

    /**
     * Both fields are unsigned 32-bit values from the end record, kept in long so values above
     * 2^31 stay positive.
     */
    static class CentralDirInfo {

        long centralDirSize;

        long centralDirOffset;

    }

    /**
     * Finds end-of-central-directory record. The offset to the central
     * directory is used to compute the CRC.
     */
    static CentralDirInfo findEndRecord(RandomAccessFile raf)
            throws IOException, ZipException {
        // The End of Central Directory Record is the last structure in the zip
        // file:
        //
        // signature 4 bytes (0x06054b50)
        // numberThisDisk 2 bytes
        // numberTheStartDisk 2 bytes
        // numberOfRecordsOnDisk 2 bytes
        // numberOfRecords 2 bytes
        // centralDirSize 4 bytes
        // offsetToStartDir 4 bytes
        // commentLength 2 bytes
        // zipfileComment commentLength bytes
        //
        // This code does the following:
        //
        // - Check the file length is at least EOCD_SIZE
        //
        // - Start at the end of the file - EOCD_SIZE and check for the signature
        //
        // - If not found back up, byte by byte, at most 64k bytes
        //
        // - If the signature is still not found, throw ZipException
        //
        // - If found, then read the central directory size and offset fields for
        // computing the CRC. This will involve skipping some fields:
        // numberThisDisk(2) + numberTheStartDisk(2) + numberOfRecordsOnDisk(2)
        // + numberOfRecords(2) = 8 bytes

        long length = raf.length();

        // A file shorter than the eocd record cannot be a zip file.

        long pos = length - EOCD_SIZE;
        if (pos < 0) {
            throw new ZipException("File too short to be a zip file: "
                    + raf.length());
        }

        // The trailing comment is at most 65535 bytes, so the record starts within this window;
        // for a 100-byte file pos is 78 and minPos clamps to 0.
        long minPos = pos - 0x10000; // 0x10000 = 64k
        if (minPos < 0) {
            minPos = 0;
        }

        int reverseSignature = Integer.reverseBytes(EOCD_SIGNATURE); // Reverse
        // bytes because
        // readInt
        // is big-endian

        for (;;) {
            raf.seek(pos);
            // The signature is stored little-endian on disk, so it is compared against the
            // byte-reversed constant.
            if (raf.readInt() == reverseSignature) {
                break;
            } else {
                // Scans backwards one byte at a time until the signature matches or the window is
                // exhausted.
                pos--;
                if (pos < minPos) {
                    throw new ZipException(
                            "End Of Central Directory signature not found");
                }
            }
        }

        // skip 2 bytes for 'numberThisDisk'
        // skip 2 bytes for 'numberTheStartDisk'
        // skip 2 bytes for 'numberOfRecordsOnDisk'
        // skip 2 bytes for 'numberOfRecords'
        raf.skipBytes(8);

        // read 4 bytes for the centralDirSize
        long centralDirSize = Integer.reverseBytes(raf.readInt()) & 0xFFFFFFFFL;

        // read 4 bytes for the offsetToStartDir
        long centralDirOffset = Integer.reverseBytes(raf.readInt())
                & 0xFFFFFFFFL;

        CentralDirInfo zipInfo = new CentralDirInfo();
        zipInfo.centralDirSize = centralDirSize;
        zipInfo.centralDirOffset = centralDirOffset;

        return zipInfo;
    }

    /**
     * Compute crc32 of the central directory of the zip file.
     */
    static long computeCrc(RandomAccessFile raf, CentralDirInfo dirInfo)
            throws IOException {
        CRC32 crc = new CRC32();
        long stillToRead = dirInfo.centralDirSize;

        raf.seek(dirInfo.centralDirOffset);

        // Reads in chunks of at most BUFFER_SIZE; a 40000-byte directory is read as 16384, 16384
        // and 7232. A zero size reads nothing and yields the CRC of no bytes, 0.
        int length = (int) Math.min(BUFFER_SIZE, stillToRead);
        byte[] buffer = new byte[BUFFER_SIZE];
        length = raf.read(buffer, 0, length);
        // End of file stops the loop early, so a truncated directory gives the CRC of the bytes
        // actually present.
        while (length != -1) {
            crc.update(buffer, 0, length);
            stillToRead -= length;
            if (stillToRead == 0) {
                break;
            }
            length = (int) Math.min(BUFFER_SIZE, stillToRead);
            length = raf.read(buffer, 0, length);
        }

        return crc.getValue();
    }
}
