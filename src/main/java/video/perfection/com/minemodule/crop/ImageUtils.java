/*
 * Decodes, downsamples, re-encodes, rotates and saves bitmaps, and turns content or document Uris
 * into file paths through MediaStore queries. The main chain is compressToCache: getExifRotation
 * reads the stored orientation, decodeFile loads the full image, rotateBitmap turns it, and
 * savePng writes it under a path from createPhotoFilePath, which builds on getCacheDirPath.
 * decodeAndCompress is a second chain, running decodeScaledBitmap and then compressToSizeLimit.
 * Several methods recycle a bitmap they were given, so callers must not reuse the bitmap they
 * passed in.
 */
package video.perfection.com.minemodule.crop;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import video.yixia.tv.lab.io.IoUtils;
import video.yixia.tv.lab.util2.ClipboardUtils;

/**
 * 类描述：图片工具类
 */
public class ImageUtils {

    /**
     * Second resolution only, so two photo paths created within the same second are identical.
     */
    public static final String DATE_FORMAT = "yyyyMMddHHmmss";

    public static final String PNG_SUFFIX = ".png";
    /**
     * 照片目录名称
     */
    private static final String PHOTO_DIR_NAME = "/MyPhoto";

    /**
     * 加载一张按给定大小来缩放的本地图片
     *
     * @param filePath  filePath
     * @param reqWidth  reqWidth
     * @param reqHeight reqHeight
     * @return Bitmap
     */
    public static Bitmap decodeScaledBitmap(String filePath, int reqWidth, int reqHeight) {
        // Returns null for an empty path, a path that is not a regular file, or a negative size.
        if (TextUtils.isEmpty(filePath) || !new File(filePath).isFile() || reqWidth < 0 || reqHeight < 0) {
            return null;
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; the flag is
        // cleared before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inJustDecodeBounds = false;
        int width = options.outWidth;
        int height = options.outHeight;

        int inSampleSize = 1;
        // Landscape images are measured against reqHeight and portrait ones against reqWidth, and
        // square images are never downsampled. For example, 4000x3000 with reqHeight 1000 gives a
        // sample size of 4. The decoder may round the value down to a power of two.
        if (width > height && width > reqHeight) {
            inSampleSize = (int) (width / (float) reqHeight);
        } else if (width < height && height > reqWidth) {
            inSampleSize = (int) (height / (float) reqWidth);
        }
        // Clamps the value to at least 1, the smallest sample size that still decodes.
        options.inSampleSize = inSampleSize > 0 ? inSampleSize : 1;

        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 压缩图片大小，返回Bitmap对象
     *
     * @param bitmap       bitmap
     * @param maxSizeBytes 要求压缩的图片大小
     * @return Bitmap
     */
    public static Bitmap compressToSizeLimit(Bitmap bitmap, long maxSizeBytes) {
        if (bitmap == null) {
            return null;
        }

        ByteArrayOutputStream baos = null;
        try {
            // Re-encodes as JPEG from quality 100 down in steps of 10, stopping at 10. That gives
            // at most nine retries, and the result may still exceed maxSizeBytes.
            int quality = 100;
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            while (baos.toByteArray().length > maxSizeBytes && quality > 10) {
                baos.reset();
                quality -= 10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }

            // Decodes the final JPEG bytes into a new bitmap; the input bitmap is left as it was.
            return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.closeQuietly(baos);
        }
    }

    /**
     * 压缩大图，需要传压缩后的大致宽高，和需要压缩的大小
     *
     * @param path      path
     * @param maxWidth  maxWidth
     * @param maxHeight maxHeight
     * @param maxSize   maxSize
     * @return Bitmap
     */
    public static Bitmap decodeAndCompress(String path, int maxWidth, int maxHeight, int maxSize) {
        // maxSize is in bytes. If compression returns null, null is returned; otherwise the
        // uncompressed intermediate is recycled, since only the compressed copy is handed back.
        Bitmap bitmap = decodeScaledBitmap(path, maxWidth, maxHeight);
        if (bitmap != null) {
            Bitmap compressBitmap = compressToSizeLimit(bitmap, maxSize);
            if (compressBitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle(); // 回收掉未压缩图片的内存占用
            }
            return compressBitmap;
        }
        return bitmap;
    }


    /**
     * Deletes any existing file, encodes at a fixed JPEG quality of 50 into memory, then writes
     * the bytes. Only an IOException makes it return false.
     */
    public static boolean saveAsJpeg(String targetPath, Bitmap b) {
        if (TextUtils.isEmpty(targetPath) || b == null) {
            return false;
        }
        File file = new File(targetPath);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = null;
        ByteArrayOutputStream output = null;
        try {
            output = new ByteArrayOutputStream();
            fos = new FileOutputStream(targetPath);
            b.compress(Bitmap.CompressFormat.JPEG, 50, output);
            fos.write(output.toByteArray());
            fos.flush();
        } catch (IOException e) {
            return false;
        } finally {
            IoUtils.closeQuietly(output);
            IoUtils.closeQuietly(fos);
        }
        return true;
    }

    /**
     * Uses fixed bounds of 120 wide and 200 tall; for example, 600x400 gives a sample size of 5.
     */
    public static Bitmap decodeThumbnail(Context context, String filePath) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inJustDecodeBounds = false;
        int width = options.outWidth;
        int height = options.outHeight;
        int w = 120;
        int h = 200;

        int inSampleSize = 1;
        if (width > height && width > w) {
            inSampleSize = (int) (options.outWidth / (float) w);
        } else if (width < height && height > h) {
            inSampleSize = (int) (options.outHeight / (float) h);
        }
        options.inSampleSize = inSampleSize > 0 ? inSampleSize : 1;

        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 获取真实路径
     *
     * @param resolver resolver
     * @param uri      uri
     * @return 真实路径
     */
    public static String getImagePathFromUri(ContentResolver resolver, Uri uri) {
        // Calls DocumentsContract.getDocumentId reflectively. The static call ignores its
        // receiver, and any failure leaves an empty id, so null is returned.
        String documentId = "";
        try {
            Class<?> cls = Class.forName("android.provider.DocumentsContract");
            Method method = cls.getDeclaredMethod("getDocumentId", Uri.class);
            documentId = (String) method.invoke(cls, uri);
        } catch (Exception e) {
            e.printStackTrace();
            documentId = "";
        }

        if (ClipboardUtils.isEmpty(documentId)) {
            return null;
        }

        // Expects an id of the form type:number; the part after the first colon is used as the
        // MediaStore _ID.
        if (!documentId.contains(":")) {
            return null;
        }

        final String pattern = ":";
        String id = documentId.split(pattern)[1];
        String[] column = {MediaStore.Images.Media.DATA};
        String selection = MediaStore.Images.Media._ID + "=?";
        String[] selectionArgs = {id};

        String path = null;
        Cursor cursor = null;
        try {
            // Looks the id up among external images only, so a document from another collection
            // yields null.
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    column, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(column[0]));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * 获取文件的路径
     *
     * @param resolver resolver
     * @param uri      uri
     * @return 文件的路径
     */
    public static String getFilePathFromUri(ContentResolver resolver, Uri uri) {
        // A file Uri returns its path directly. A content Uri returns the DATA column, or an empty
        // string when no row matches. Other schemes, or a query that throws, return null.
        if (uri.getScheme().equals("file")) {
            return uri.getPath();
        }
        if (uri.getScheme().equals("content")) {
            Cursor cursor = null;
            try {
                String path = "";
                cursor = resolver.query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                return path;
            } catch (Exception e) {
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return null;
    }

    /**
     * 获取缓存文件夹路径
     *
     * @param context context
     * @return 缓存文件夹路径
     */
    private static String getCacheDirPath(Context context) {
        // Check if media is mounted or storage is built-in, if so, try and use external cache dir
        // otherwise use internal cache dir

        String cacheDirPath = "";
        final String state = Environment.getExternalStorageState();
        // Prefers the external cache when storage is mounted or non-removable, and falls back to
        // the internal cache if the external one is unavailable.
        if (state.equals(Environment.MEDIA_MOUNTED) || !Environment.isExternalStorageRemovable()) {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir == null) {
                externalCacheDir = context.getCacheDir();
            }
            cacheDirPath = externalCacheDir.getPath();
        } else {
            cacheDirPath = context.getCacheDir().getPath();
        }

        return cacheDirPath;
    }

    /**
     * 生成照片文件保存路径
     *
     * @param context context
     * @return 照片文件路径
     */
    public static String createPhotoFilePath(Context context) {

        // Creates the MyPhoto folder under the cache directory if needed; the name is a 14-digit
        // timestamp plus .png.
        File fileDir = new File(ImageUtils.getCacheDirPath(context) + PHOTO_DIR_NAME);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        String photoName = "/" + new SimpleDateFormat(ImageUtils.DATE_FORMAT, Locale.getDefault()).format(new Date(System.currentTimeMillis())) + ImageUtils.PNG_SUFFIX;
        return fileDir + photoName;
    }

    /**
     * 将图片转成指定路径的PNG
     *
     * @param bm       bm
     * @param context  context
     * @param fileName fileName
     * @return 照片文件路径
     */
    public static String savePng(Bitmap bm, Context context, String fileName) {
        // Always recycles bm in finally, even on failure, so the caller's bitmap is unusable
        // afterwards. A null bitmap or an unwritable file returns null; otherwise the given
        // fileName is returned.
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fileName);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (bm != null) {
                    bm.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return fileName;
    }

    /**
     * Decodes at full size with no downsampling, so large photos need memory for every pixel.
     */
    public static Bitmap decodeFile(String filePath) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(filePath, options);
    }

    public static String compressToCache(String path, Context context) {
        // handle
        int rotation = ImageUtils.getExifRotation(path);
        // A failed decode passes null on, which rotateBitmap returns and savePng turns into a null
        // result.
        Bitmap source = ImageUtils.rotateBitmap(rotation, ImageUtils.decodeFile(path));

        // save
        return ImageUtils.savePng(source, context, ImageUtils.createPhotoFilePath(context));
    }

    /**
     * Maps the EXIF orientation to 0, 90, 180 or 270 degrees. Mirrored orientations, missing tags
     * and read errors all give 0.
     */
    public static int getExifRotation(String path) {
        int tab = 0;
        try {
            final ExifInterface ei = new ExifInterface(path);
            final int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    tab = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    tab = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    tab = 270;
                    break;
                case ExifInterface.ORIENTATION_UNDEFINED:
                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return tab;
    }

    /***
     * 根据旋转角度，获得旋转后的bitmap
     *
     * @param tab tab
     * @return 旋转后的bitmap
     */

    public static Bitmap rotateBitmap(int tab, final Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Matrix m = new Matrix();
        m.postRotate(tab);
        Bitmap rotator = null;
        try {
            // Filtering smooths the rotated pixels. An OutOfMemoryError is swallowed, so the
            // unrotated bitmap is returned instead.
            rotator = Bitmap.createBitmap(bitmap,
                    0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        } catch (OutOfMemoryError error) {
        }

        if (rotator == null) {
            rotator = bitmap;
        }

        // createBitmap can hand back the source itself when nothing changes, so the original is
        // recycled only when a distinct rotated copy exists.
        if (bitmap != rotator) {
            bitmap.recycle();
        }

        return rotator;
    }

}
