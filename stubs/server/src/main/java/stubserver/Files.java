// Stand-in server (see StubServer): the files the app downloads or shows — images, videos, audio,
// sticker/plugin/module zips, the update APK — made in code and kept tiny, served with HTTP Range
// for resumed downloads; and the plain HTML pages the app opens from config, which call the app's
// JS bridge (WebViewJavascriptBridge.callHandler).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Files {
    private Files() {
    }

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    /** The paths of the app's built-in default URLs (their host replaced by the setting). */
    private static final Map<String, String> ALIASES = new HashMap<>();

    static {
        ALIASES.put("app/help/terms/en.html", "pages/terms.html");
        ALIASES.put("app/help/privacy/en.html", "pages/privacy.html");
        ALIASES.put("help/contact/en.html", "pages/contact.html");
        ALIASES.put("kd/static/images/share/logo.png", "files/img/share-logo.png");
    }

    /** Serves files/... and pages/...; false when the path is not a file. */
    static boolean serve(StubServer s, HttpExchange ex, String path) throws IOException {
        path = ALIASES.getOrDefault(path, path);
        byte[] b;
        String type;
        if (path.startsWith("files/")) {
            String name = path.substring(path.lastIndexOf('/') + 1);
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
            String stem = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
            switch (ext) {
                // Unless an upload is stored under the same stem, jpg, jpeg, webp and gif requests
                // get the generated PNG. The content type is image/png in every case, even for an
                // upload, so the body and type need not match the requested extension as a real
                // host's file would.
                case "png": case "jpg": case "jpeg": case "webp": case "gif":
                    b = s.store.uploads.containsKey(stem) ? s.store.uploads.get(stem) : png(stem);
                    type = "image/png";
                    break;
                case "mp4":
                    if (stem.endsWith("-b")) stem = stem.substring(0, stem.length() - 2); // the backup address of the same file
                    b = s.store.uploads.containsKey(stem) ? s.store.uploads.get(stem) : mp4(stem);
                    type = "video/mp4";
                    break;
                // mp3 and m4a requests also get the generated WAV tone typed audio/wav, not audio
                // in those formats.
                case "wav": case "mp3": case "m4a":
                    b = wav(stem);
                    type = "audio/wav";
                    break;
                case "zip": case "apk":
                    b = zip(s.store, path);
                    if (b == null) return false;
                    type = ext.equals("apk") ? "application/vnd.android.package-archive" : "application/zip";
                    break;
                default:
                    return false;
            }
        } else if (path.startsWith("pages/") || (path.startsWith("h5/") && path.endsWith(".html")) || path.equals("app/task/center.html")) {
            String html = Pages.page(s.store, path, ex.getRequestURI().getRawQuery());
            if (html == null) return false;
            b = html.getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            return false;
        }
        StubServer.log(ex.getRequestMethod() + " /" + path + " (" + b.length + " bytes)");
        Map<String, String> h = new HashMap<>();
        h.put("Accept-Ranges", "bytes");
        h.put("ETag", "\"" + Long.toHexString(crc(b)) + "\"");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            long from, to;
            if (m.group(1).isEmpty()) {
                from = Math.max(0, b.length - Long.parseLong(m.group(2)));
                to = b.length - 1;
            } else {
                from = Long.parseLong(m.group(1));
                to = m.group(2).isEmpty() ? b.length - 1 : Math.min(b.length - 1, Long.parseLong(m.group(2)));
            }
            if (from >= b.length || from > to) {
                h.put("Content-Range", "bytes */" + b.length);
                StubServer.sendBytes(ex, 416, type, new byte[0], h);
                return true;
            }
            byte[] part = new byte[(int) (to - from + 1)];
            System.arraycopy(b, (int) from, part, 0, part.length);
            h.put("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
            StubServer.sendBytes(ex, 206, type, part, h);
            return true;
        }
        StubServer.sendBytes(ex, 200, type, b, h);
        return true;
    }

    /** The app's zip check: CRC32 of the central directory (found through the end record). */
    static long zipCrc(byte[] zip) {
        int end = zip.length - 22;
        int size = (zip[end + 12] & 0xff) | (zip[end + 13] & 0xff) << 8 | (zip[end + 14] & 0xff) << 16 | (zip[end + 15] & 0xff) << 24;
        int off = (zip[end + 16] & 0xff) | (zip[end + 17] & 0xff) << 8 | (zip[end + 18] & 0xff) << 16 | (zip[end + 19] & 0xff) << 24;
        CRC32 c = new CRC32();
        c.update(zip, off, size);
        return c.getValue();
    }

    static String md5(byte[] b) {
        try {
            return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(b)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static long crc(byte[] b) {
        CRC32 c = new CRC32();
        c.update(b);
        return c.getValue();
    }

    /** A colour picked from the name, so different files look different. */
    private static int colour(String name) {
        int h = name.hashCode();
        return 0x404040 | (h & 0xBFBFBF);
    }

    // ---- PNG: 32x32, one solid colour ----

    static byte[] png(String name) {
        int w = 32, hgt = 32, rgb = colour(name);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < hgt; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        byte[] buf = new byte[4096];
        int n = d.deflate(buf);
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = new Bytes().i32(w).i32(hgt).u8(8).u8(2).u8(0).u8(0).u8(0).get();
        chunk(out, "IHDR", ihdr);
        byte[] idat = new byte[n];
        System.arraycopy(buf, 0, idat, 0, n);
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 c = new CRC32();
        c.update(t);
        c.update(data);
        byte[] b = new Bytes().i32(data.length).raw(t).raw(data).i32((int) c.getValue()).get();
        out.write(b, 0, b.length);
    }

    // ---- WAV: half a second of 8 kHz 8-bit mono tone ----

    static byte[] wav(String name) {
        int rate = 8000, n = rate / 2;
        byte[] pcm = new byte[n];
        double f = 220 + (Math.abs(name.hashCode()) % 440);
        for (int i = 0; i < n; i++) pcm[i] = (byte) (128 + 60 * Math.sin(2 * Math.PI * f * i / rate));
        return new Bytes().raw("RIFF".getBytes()).le32(36 + n).raw("WAVEfmt ".getBytes()).le32(16).le16(1).le16(1)
                .le32(rate).le32(rate).le16(1).le16(8).raw("data".getBytes()).le32(n).raw(pcm).get();
    }

    // ---- MP4: one second, one 16x16 H.264 frame (a single I_PCM macroblock) ----

    static byte[] mp4(String name) {
        int rgb = colour(name);
        int luma = 16 + ((rgb >> 16 & 0xff) * 66 + (rgb >> 8 & 0xff) * 129 + (rgb & 0xff) * 25) / 256;
        byte[] sps = nal(0x67, new Bits().u(66, 8).u(0xC0, 8).u(10, 8).ue(0).ue(0).ue(2).ue(1).u(0, 1)
                .ue(0).ue(0).u(1, 1).u(1, 1).u(0, 1).u(0, 1).trailing());
        byte[] pps = nal(0x68, new Bits().ue(0).ue(0).u(0, 1).u(0, 1).ue(0).ue(0).ue(0).u(0, 1).u(0, 2)
                .se(0).se(0).se(0).u(0, 1).u(0, 1).u(0, 1).trailing());
        Bits slice = new Bits().ue(0).ue(7).ue(0).u(0, 4).ue(0).u(0, 1).u(0, 1).se(0).ue(25).align();
        for (int i = 0; i < 256; i++) slice.u(luma, 8);
        for (int i = 0; i < 128; i++) slice.u(128, 8);
        byte[] idr = nal(0x65, slice.trailing());

        byte[] ftyp = box("ftyp", new Bytes().raw("isom".getBytes()).i32(0x200).raw("isomiso2avc1mp41".getBytes()).get());
        byte[] avcC = box("avcC", new Bytes().u8(1).u8(66).u8(0xC0).u8(10).u8(0xFF).u8(0xE1).i16(sps.length).raw(sps)
                .u8(1).i16(pps.length).raw(pps).get());
        byte[] avc1 = box("avc1", new Bytes().zeros(6).i16(1).zeros(16).i16(16).i16(16).i32(0x480000).i32(0x480000)
                .i32(0).i16(1).zeros(32).i16(0x18).i16(-1).raw(avcC).get());
        byte[] stsd = box("stsd", new Bytes().i32(0).i32(1).raw(avc1).get());
        byte[] stts = box("stts", new Bytes().i32(0).i32(1).i32(1).i32(1000).get());
        byte[] stsc = box("stsc", new Bytes().i32(0).i32(1).i32(1).i32(1).i32(1).get());
        byte[] stsz = box("stsz", new Bytes().i32(0).i32(0).i32(1).i32(idr.length + 4).get());
        // stco's offset is known once the moov size is: moov is laid out with a placeholder first.
        byte[] moov = null;
        int offset = 0;
        for (int pass = 0; pass < 2; pass++) {
            byte[] stco = box("stco", new Bytes().i32(0).i32(1).i32(offset).get());
            byte[] stbl = box("stbl", cat(stsd, stts, stsc, stsz, stco));
            byte[] vmhd = box("vmhd", new Bytes().i32(1).zeros(8).get());
            byte[] dinf = box("dinf", box("dref", new Bytes().i32(0).i32(1).raw(box("url ", new Bytes().i32(1).get())).get()));
            byte[] minf = box("minf", cat(vmhd, dinf, stbl));
            byte[] mdhd = box("mdhd", new Bytes().i32(0).i32(0).i32(0).i32(1000).i32(1000).i16(0x55C4).i16(0).get());
            byte[] hdlr = box("hdlr", new Bytes().i32(0).i32(0).raw("vide".getBytes()).zeros(12).raw("VideoHandler\0".getBytes()).get());
            byte[] mdia = box("mdia", cat(mdhd, hdlr, minf));
            byte[] tkhd = box("tkhd", new Bytes().i32(3).i32(0).i32(0).i32(1).i32(0).i32(1000).zeros(8).i16(0).i16(0).i16(0).i16(0)
                    .raw(matrix()).i32(16 << 16).i32(16 << 16).get());
            byte[] trak = box("trak", cat(tkhd, mdia));
            byte[] mvhd = box("mvhd", new Bytes().i32(0).i32(0).i32(0).i32(1000).i32(1000).i32(0x10000).i16(0x100).zeros(10)
                    .raw(matrix()).zeros(24).i32(2).get());
            moov = box("moov", cat(mvhd, trak));
            offset = ftyp.length + moov.length + 8;
        }
        byte[] mdat = box("mdat", new Bytes().i32(idr.length).raw(idr).get());
        return cat(ftyp, moov, mdat);
    }

    private static byte[] matrix() {
        return new Bytes().i32(0x10000).i32(0).i32(0).i32(0).i32(0x10000).i32(0).i32(0).i32(0).i32(0x40000000).get();
    }

    private static byte[] box(String type, byte[] body) {
        return new Bytes().i32(body.length + 8).raw(type.getBytes(StandardCharsets.US_ASCII)).raw(body).get();
    }

    private static byte[] cat(byte[]... parts) {
        Bytes b = new Bytes();
        for (byte[] p : parts) b.raw(p);
        return b.get();
    }

    /** A NAL unit: header byte, then the payload with emulation-prevention bytes. */
    private static byte[] nal(int header, byte[] rbsp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header);
        int zeros = 0;
        for (byte x : rbsp) {
            if (zeros >= 2 && (x & 0xff) <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(x);
            zeros = x == 0 ? zeros + 1 : 0;
        }
        return out.toByteArray();
    }

    private static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int cur, n;

        Bits u(long v, int bits) {
            for (int i = bits - 1; i >= 0; i--) {
                cur = (cur << 1) | (int) ((v >> i) & 1);
                if (++n == 8) {
                    out.write(cur);
                    cur = 0;
                    n = 0;
                }
            }
            return this;
        }

        Bits ue(int v) {
            int len = 32 - Integer.numberOfLeadingZeros(v + 1);
            return u(0, len - 1).u(v + 1, len);
        }

        Bits se(int v) {
            return ue(v <= 0 ? -2 * v : 2 * v - 1);
        }

        Bits align() {
            while (n != 0) u(0, 1);
            return this;
        }

        byte[] trailing() {
            u(1, 1);
            align();
            return out.toByteArray();
        }
    }

    static final class Bytes {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Bytes u8(int v) {
            out.write(v);
            return this;
        }

        Bytes i16(int v) {
            return u8(v >> 8).u8(v);
        }

        Bytes i32(int v) {
            return u8(v >> 24).u8(v >> 16).u8(v >> 8).u8(v);
        }

        Bytes le16(int v) {
            return u8(v).u8(v >> 8);
        }

        Bytes le32(int v) {
            return u8(v).u8(v >> 8).u8(v >> 16).u8(v >> 24);
        }

        Bytes zeros(int k) {
            for (int i = 0; i < k; i++) out.write(0);
            return this;
        }

        Bytes raw(byte[] b) {
            out.write(b, 0, b.length);
            return this;
        }

        byte[] get() {
            return out.toByteArray();
        }
    }

    // ---- zips: stickers, plugins, modules, the update APK ----

    /**
     * A zip whose entries are listed in the seed under "zips" by path: {"files/x.zip": {"a.json": "...",
     * "b.png": "@png"}}. "@png" and "@wav" entries are made like the served files; "@meta" lists the
     * other entries as "name#md5" lines (the module meta file).
     */
    static byte[] zip(Store store, String path) throws IOException {
        JsonObject zips = store.obj("zips");
        JsonElement spec = zips.get(path);
        if (spec == null || !spec.isJsonObject()) return null;
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bo)) {
            Map<String, byte[]> made = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : spec.getAsJsonObject().entrySet()) {
                String v = e.getValue().getAsString();
                if (!v.equals("@meta")) made.put(e.getKey(), v.equals("@png") ? png(e.getKey()) : v.equals("@wav") ? wav(e.getKey())
                        : v.getBytes(StandardCharsets.UTF_8));
            }
            for (Map.Entry<String, JsonElement> e : spec.getAsJsonObject().entrySet()) {
                byte[] content = made.get(e.getKey());
                if (content == null) {
                    StringBuilder meta = new StringBuilder();
                    for (Map.Entry<String, byte[]> m : made.entrySet()) meta.append(m.getKey()).append('#').append(md5(m.getValue())).append('\n');
                    content = meta.toString().getBytes(StandardCharsets.UTF_8);
                }
                ZipEntry entry = new ZipEntry(e.getKey());
                entry.setTime(0);
                z.putNextEntry(entry);
                z.write(content);
                z.closeEntry();
            }
        }
        return bo.toByteArray();
    }
}
