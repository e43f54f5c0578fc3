/*
 * Resolves paths under a cache folder inside the public DCIM directory and reads the MIME type of
 * image files. getCacheDir and getCacheFilePath create the folder on demand before returning a
 * path. getCacheFileFor names a file after the URL's hashCode, so a given URL always maps to the
 * same path. getImageMimeType reads only the file header, and getImageSubtype strips the image/
 * prefix; PhotoSaver chains the two to pick a file extension.
 */
package video.perfection.com.playermodule.photo.util;

import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;

import video.yixia.tv.lab.file.DirectoryUtils;

public class ImageFileUtils extends DirectoryUtils {

    public static String getCacheFilePath(String name, boolean isTemp) {

        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();

        if (!TextUtils.isEmpty(root)) {
            root += "/bobo/cache/";
            File filePath = new File(root);
            if (!filePath.exists()) {
                filePath.mkdirs();
            }
        }

        // When isTemp is true the name is left unprefixed; when false it gets the prefix bb, so
        // a.jpg becomes .../cache/bba.jpg.
        return root + (isTemp ? "" : "bb") + name + "";
    }


    public static String getCacheDir() {

        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
        if (!TextUtils.isEmpty(root)) {
            root += "/bobo/cache/";
            File filePath = new File(root);
            if (!filePath.exists()) {
                filePath.mkdirs();
            }
            return root;
        }
        return null;
    }


    /**
     * Returns the cache dir, then url.hashCode(), then an optional extension, or null for an empty
     * URL. An empty ext is guessed from the URL, so a .png URL whose hash is 42 gives
     * .../cache/42.png. A negative hash keeps its minus sign in the name.
     */
    public static String getCacheFileFor(String url, String ext){

        if (!TextUtils.isEmpty(url)){
            String dir = getCacheDir();
            if (TextUtils.isEmpty(ext)){
                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                ext = mimeTypeMap.getFileExtensionFromUrl(url);
            }
            return dir + url.hashCode() + (TextUtils.isEmpty(ext) ? "" : "." + ext);
        }
        return null;
    }


    public static String getImageMimeType(final String filePath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds makes decodeFile fill outMimeType without allocating pixels; a
            // file it cannot read leaves the value null.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            return options.outMimeType;
        } catch (Throwable e) {
            return null;
        }
    }

    public static String getImageSubtype(final String mimeType) {
        if (!TextUtils.isEmpty(mimeType) && mimeType.startsWith("image/")) {
            // For image/jpeg this gives jpeg; an empty or non-image type gives null.
            return mimeType.substring("image/".length(), mimeType.length());
        }
        return null;
    }
}
