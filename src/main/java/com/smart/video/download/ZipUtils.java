package com.smart.video.download;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Helpers for checking zip archives and reading their central directory.
 */
public class ZipUtils {

    private static final int BUFFER_SIZE = 16 * 1024;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    /**
     * This is the size of the fixed part of the end of central directory record, when it has no
     * comment.
     */
    private static final int EOCD_MIN_SIZE = 22;

    /**
     * 判断zip包是否有效
     *
     * @param zip
     *            zip文件
     * @return 是否有效
     */
    public static boolean isValidZip(File zip) {
        ZipFile zipFile;
        try {
            zipFile = new ZipFile(zip);
        } catch (Throwable e) {
            return false;
        }

        if (zipFile != null) {
            try {
                zipFile.close();
            } catch (IOException e) {
            }
        }
        return true;
    }

    /**
     * Computes the CRC32 of the zip archive's Central Directory.
     *
     * @param file zip
     * @return CRC of the Central Directory
     */
    public static long getCentralDirCrc(File file) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            EocdInfo eocd = findEndOfCentralDir(raf);
            return computeCentralDirCrc(raf, eocd);
        } finally {
            raf.close();
        }
    }

    static EocdInfo findEndOfCentralDir(RandomAccessFile raf) throws IOException, ZipException {
        long eocdOffset = raf.length() - EOCD_MIN_SIZE;
        if (eocdOffset < 0) {
            throw new ZipException("File too short to be a zip file: " + raf.length());
        }

        // The record's comment can be up to 65535 bytes long, so the search goes back at most
        // about 64 KiB. For a 100-byte file it starts at 78 and stops at 0.
        long minEocdOffset = eocdOffset - 65536;
        if (minEocdOffset < 0) {
            minEocdOffset = 0;
        }

        // readInt reads big-endian while zip fields are little-endian, so the signature is
        // compared byte-reversed.
        int eocdSignature = Integer.reverseBytes(EOCD_SIGNATURE);

        while (true) {
            raf.seek(eocdOffset);
            if (raf.readInt() == eocdSignature) {
                break;
            }
            eocdOffset--;
            if (eocdOffset < minEocdOffset) {
                throw new ZipException("End Of Central Directory signature not found");
            }
        }
        // These skip the four 2-byte counts, so the next reads get the size at offset 12 and the
        // offset at 16.
        raf.skipBytes(2); // numberOfThisDisk
        raf.skipBytes(2); // diskWithCentralDirStart
        raf.skipBytes(2); // numberOfCentralDirOnThisDisk
        raf.skipBytes(2); // numberOfCentralDirectory
        EocdInfo eocd = new EocdInfo();
        // The mask keeps the value unsigned. Bytes FF FF FF FF give 4294967295 rather than -1.
        eocd.centralDirSize = Integer.reverseBytes(raf.readInt()) & 0xffFFffFFL;
        eocd.centralDirOffset = Integer.reverseBytes(raf.readInt()) & 0xffFFffFFL;
        return eocd;
    }

    /**
     * Computes the CRC32 of the Central Directory of the zip file described by {@code eocd}.
     * The Central Directory is assumed to start at offset {@code eocd.centralDirOffset}
     * and be {@code eocd.centralDirSize} bytes long.
     */
    static long computeCentralDirCrc(RandomAccessFile raf, EocdInfo eocd)
            throws IOException {
        CRC32 crc = new CRC32();
        long stopOffset = eocd.centralDirSize;
        raf.seek(eocd.centralDirOffset);
        int nextReadSize = (int) Math.min(BUFFER_SIZE, stopOffset);
        byte[] buf = new byte[BUFFER_SIZE];
        int numRead = raf.read(buf, 0, nextReadSize);
        while (numRead != -1) {
            crc.update(buf, 0, numRead);
            stopOffset -= numRead;
            if (stopOffset == 0) {
                break;
            }
            nextReadSize = (int) Math.min(BUFFER_SIZE, stopOffset);
            numRead = raf.read(buf, 0, nextReadSize);
        }
        return crc.getValue();
    }

    /**
     * The information stored in the central directory End Of Central Directory record.
     */
    static class EocdInfo {

        long centralDirOffset;
        long centralDirSize;
    }
}
