/*
 * Classifies media by MIME string, by URL extension, and by sniffing the first bytes of a stream
 * or file, mapping results onto the VideoFormat enum whose suffixes are file extensions. MIME
 * checks are exact string comparisons, case-sensitive unless a method lowercases first. Sniffing
 * recognises the FLV signature or an ftyp box whose brand appears in one of the two static brand
 * tables.
 */
package com.kg.v1.download.util;

import android.text.TextUtils;
import android.util.SparseArray;
import android.webkit.MimeTypeMap;
import video.yixia.tv.lab.io.IoUtils;

import video.yixia.tv.playcorelib.util.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * MIME filter used by download routines.
 */
public class MediaTypes {


    // ftyp 品牌：MP4
    public static SparseArray<String> MP4_BRANDS = new SparseArray<>();

    // ftyp 品牌：3GP
    public static SparseArray<String> GP3_BRANDS = new SparseArray<>();

    static {
        // Each brand is four characters, padded with a trailing space where shorter, because it is
        // compared with exactly four header bytes. Keys only order entries: containsBrand scans
        // values, so any key works and duplicates do no harm.
        MP4_BRANDS.put(0, "avc1");
        MP4_BRANDS.put(1, "F4V ");
        MP4_BRANDS.put(2, "F4P ");
        MP4_BRANDS.put(3, "iso2");
        MP4_BRANDS.put(4, "isom");
        MP4_BRANDS.put(5, "mmp4");
        MP4_BRANDS.put(6, "mp41");
        MP4_BRANDS.put(7, "mp42");
        MP4_BRANDS.put(8, "NDSC");
        MP4_BRANDS.put(9, "NDSH");
        MP4_BRANDS.put(10, "NDSM");
        MP4_BRANDS.put(11, "NDSP");
        MP4_BRANDS.put(12, "NDSS");
        MP4_BRANDS.put(13, "NDXC");
        MP4_BRANDS.put(14, "NDXH");
        MP4_BRANDS.put(15, "NDXM");
        MP4_BRANDS.put(16, "NDXP");
        MP4_BRANDS.put(17, "NDXS");


        // The 3GP table starts at key 1; only its values matter, and detectStreamFormat checks
        // MP4_BRANDS before this table.
        GP3_BRANDS.put(1, "3g2a");
        GP3_BRANDS.put(2, "3g2b");
        GP3_BRANDS.put(3, "3g2c");
        GP3_BRANDS.put(4, "3ge6");
        GP3_BRANDS.put(5, "3ge7");
        GP3_BRANDS.put(6, "3gg6");
        GP3_BRANDS.put(7, "3gp1");
        GP3_BRANDS.put(8, "3gp2");
        GP3_BRANDS.put(9, "3gp3");
        GP3_BRANDS.put(10, "3ge7");
        GP3_BRANDS.put(11, "3gg6");
        GP3_BRANDS.put(12, "3gp1");
        GP3_BRANDS.put(13, "3gp2");
        GP3_BRANDS.put(14, "3gp3");
        GP3_BRANDS.put(15, "3gp4");
        GP3_BRANDS.put(16, "3gp5");
        GP3_BRANDS.put(17, "3gp6");
        GP3_BRANDS.put(18, "3gs7");
        GP3_BRANDS.put(19, "KDDI");

    }


    public static boolean isVideoType(String mime) {
        if (TextUtils.isEmpty(mime)) {
            // An empty MIME counts as video; besides video-prefixed strings,
            // application/octet-stream, application/ogg and application/mp4 count as video too.
            return true;
        }
        return mime.startsWith("video")
                || TextUtils.equals(mime, "application/octet-stream")
                || TextUtils.equals(mime, "application/ogg")
                || TextUtils.equals(mime, "application/mp4");
    }

    public static boolean isAudioType(String mime) {
        if (TextUtils.isEmpty(mime)) {
            // Empty also counts as audio; the two mpegurl playlist types start with audio/ yet are
            // excluded, and isM3u8Type claims them instead.
            return true;
        }
        return mime.startsWith("audio/")
                && !TextUtils.equals("audio/x-mpegurl", mime)
                && !TextUtils.equals("audio/mpegurl", mime);
    }

    public static boolean isMp4Type(String mime) {
        if (TextUtils.isEmpty(mime)) {
            return false;
        }
        return TextUtils.equals("video/mp4", mime)
                || TextUtils.equals("application/mp4", mime);
    }

    public static boolean isFlvType(String mime) {
        if (TextUtils.isEmpty(mime)) {
            return false;
        }
        if (TextUtils.equals("video/x-flv", mime)) {
            return true;
        }
        return false;
    }

    public static boolean isM3u8Type(String mime) {
        if (TextUtils.isEmpty(mime)) {
            return false;
        }
        // Only the two application types are compared case-insensitively; the three audio variants
        // must match exactly, so APPLICATION/X-MPEGURL matches but AUDIO/MPEGURL does not.
        return TextUtils.equals("application/x-mpegurl", mime.toLowerCase(Locale.ENGLISH))
                || TextUtils.equals("application/vnd.apple.mpegurl", mime.toLowerCase(Locale.ENGLISH))
                || TextUtils.equals("audio/mpegurl", mime)
                || TextUtils.equals("application/vnd.apple.mpegurl.audio", mime)
                || TextUtils.equals("audio/x-mpegurl", mime);
    }

    public static boolean isMp2tType(String mime) {
        if (TextUtils.isEmpty(mime)) {
            return false;
        }
        // Locale.ENGLISH keeps the lowercasing independent of the device locale.
        if (TextUtils.equals("video/mp2t", mime.toLowerCase(Locale.ENGLISH))) {
            return true;
        }
        return false;
    }

    public static boolean is3gpType(String mime) {
        if (TextUtils.isEmpty(mime)) {
            return false;
        }
        if (TextUtils.equals("video/3gpp", mime)) {
            return true;
        }
        return false;
    }

    public static boolean is3gp2Type(String mime) {
        if (TextUtils.isEmpty(mime)) {
            return false;
        }
        if (TextUtils.equals("video/3gpp2", mime)) {
            return true;
        }
        return false;
    }

    public static boolean isWebmType(String mime) {
        if (TextUtils.isEmpty(mime)) {
            return false;
        }
        if (TextUtils.equals("video/webm", mime)) {
            return true;
        }
        return false;
    }

    public static boolean isOggType(String mime) {
        if (TextUtils.isEmpty(mime)) {
            return false;
        }
        if (TextUtils.equals("video/ogg", mime)) {
            return true;
        }
        return false;
    }

    public static VideoFormat getFormatByMime(String mime) {
        // Checks run in a fixed order with exact, case-sensitive matches: application/mp4 gives
        // MP4, VIDEO/MP4 gives UNKNOWN, and playlist or video/mp2t types also fall to UNKNOWN.
        if (MediaTypes.isMp4Type(mime)) {
            return VideoFormat.MP4;
        } else if (MediaTypes.isFlvType(mime)) {
            return VideoFormat.FLV;
        } else if (MediaTypes.isWebmType(mime)) {
            return VideoFormat.WEBM;
        } else if (MediaTypes.is3gpType(mime)) {
            return VideoFormat.GP3;
        } else if (MediaTypes.is3gp2Type(mime)) {
            return VideoFormat.GP32;
        } else if (MediaTypes.isOggType(mime)) {
            return VideoFormat.OGG;
        } else {
            return VideoFormat.UNKNOWN;
        }
    }

    public static VideoFormat detectStreamFormat(InputStream input) {
        try {
            // Layout used below: bytes 0–2 hold FLV for that format; in an ftyp file a 4-byte box
            // size is followed by ftyp at bytes 4–7 and the major brand at bytes 8–11.
            byte[] header = ProxyConfig.readBytes(input, 32);
            if (TextUtils.equals("FLV", new String(header, 0, 3))) {
                return MediaTypes.VideoFormat.FLV;
            } else if (TextUtils.equals(new String(header, 4, 4), "ftyp")) {
                final String ftyp = new String(header, 8, 4);
                Logger.e("SingleHttpDownloadTask", "ftyp=" + ftyp);
                // An ftyp file whose brand is in neither table falls through to UNKNOWN.
                if (containsBrand(MP4_BRANDS, ftyp)) {
                    return MediaTypes.VideoFormat.MP4;
                } else if (containsBrand(GP3_BRANDS, ftyp)) {
                    return MediaTypes.VideoFormat.GP3;
                }
            }
        } catch (FileNotFoundException e) {
            Logger.e("SingleHttpDownloadTask", "e=" + e);
        } catch (IOException e) {
            Logger.e("SingleHttpDownloadTask", "e=" + e);
        } finally {
            // The stream is closed here even though the caller opened it, so it cannot be read
            // after detection.
            IoUtils.closeQuietly((Closeable) input);
        }
        return MediaTypes.VideoFormat.UNKNOWN;
    }


    private static boolean containsBrand(SparseArray<String> brands, String brand) {
        // A linear scan over values; keys are ignored.
        for (int brandNum = brands.size(), i = 0; i < brandNum; ++i) {
            if (TextUtils.equals(brands.valueAt(i), brand)) {
                return true;
            }
        }
        return false;
    }


    public static VideoFormat detectFileFormat(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return VideoFormat.UNKNOWN;
        }
        File file = new File(filePath);
        // Files shorter than 32 bytes are rejected before opening, so the header holds enough data
        // for the offsets used in detectStreamFormat.
        if (!file.isFile() || file.length() < 32) {
            return VideoFormat.UNKNOWN;
        } else {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(filePath);
                final MediaTypes.VideoFormat format = detectStreamFormat(fileInputStream);
                return format != VideoFormat.UNKNOWN ? format : VideoFormat.UNKNOWN;
            } catch (FileNotFoundException e) {
                Logger.e("SingleHttpDownloadTask", "e=" + e);
                return VideoFormat.UNKNOWN;
            }finally {
                IoUtils.closeQuietly((Closeable) fileInputStream);
            }
        }
    }

    /**
     * Returns null when the URL has no recognisable extension or the platform table has no type
     * for it; a URL ending in /clip.mp4 yields extension mp4 and its registered type.
     */
    public String getMimeType(String url) {
        //获得扩展名
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(url);
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String mimeType = mimeTypeMap.getMimeTypeFromExtension(fileExtension);
        return mimeType;
    }

    public boolean isVideoUrl(String url) {
        final String mime = getMimeType(url);
        // Requires the video/ prefix with its slash, and treats an unmapped extension as not
        // video.
        return mime != null && mime.startsWith("video/");
    }


    public enum VideoFormat {
        MP4("mp4"),
        FLV("flv"),
        GP3("3gp"),
        GP32("3g2"),
        WEBM("webm"),
        OGG("ogv"),
        M3U("m3u8"),
        UNKNOWN("unknown");

        /**
         * A file-name extension without a dot; the field is public and not final.
         */
        public String suffix;

        VideoFormat(String suffix) {
            this.suffix = suffix;
        }

        public String getSuffix() {
            return this.suffix;
        }

        public static VideoFormat fromSuffix(String suffix) {
            // Exact, case-sensitive comparison: mp4 gives MP4 but MP4 or .mp4 gives UNKNOWN; M3U
            // is not matched here, so m3u8 also yields UNKNOWN.
            if (TextUtils.equals(VideoFormat.MP4.suffix, suffix)) {
                return VideoFormat.MP4;
            } else if (TextUtils.equals(VideoFormat.FLV.suffix, suffix)) {
                return VideoFormat.FLV;
            } else if (TextUtils.equals(VideoFormat.GP3.suffix, suffix)) {
                return VideoFormat.GP3;
            } else if (TextUtils.equals(VideoFormat.GP32.suffix, suffix)) {
                return VideoFormat.GP32;
            } else if (TextUtils.equals(VideoFormat.WEBM.suffix, suffix)) {
                return VideoFormat.WEBM;
            } else if (TextUtils.equals(VideoFormat.OGG.suffix, suffix)) {
                return VideoFormat.OGG;
            }
            return UNKNOWN;
        }
    }
}
