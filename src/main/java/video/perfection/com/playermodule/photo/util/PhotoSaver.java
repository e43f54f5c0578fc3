/*
 * Saves a photo item to the device gallery and formats like counts. savePhoto first checks the
 * exact cache path for the URL. It then searches, on a pool thread, for any cached file whose name
 * begins with the URL's hash. Last, it downloads the image through GlideLoader and copies it to
 * the cache path, using an extension taken from its decoded MIME type. Each success goes to the
 * media scanner and is reported with a toast. formatLikeCount renders a numeric string as a plain
 * number or in units of 10^4 or 10^8.
 */
package video.perfection.com.playermodule.photo.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.kg.v1.util.AppContext;
import com.kg.v1.util.ToastUtils;

import java.io.File;
import java.io.FilenameFilter;

import video.perfection.com.commonbusiness.image.glidetovectoryou.GlideLoader;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.photo.model.PhotoItem;
import video.yixia.tv.lab.file.DirectoryUtils;
import video.yixia.tv.lab.thread.ThreadPoolManager;
import video.yixia.tv.lab.util2.ClipboardUtils;
import video.yixia.tv.lab.util2.IntentUtils;

public class PhotoSaver {

    public static void savePhoto(Context context, final PhotoItem item) {
        if (context != null && item != null && !TextUtils.isEmpty(item.url)) {
            String cacheFile = ImageFileUtils.getCacheFileFor(item.url, null);
            if (cacheFile != null) {
                // A file at the exact cache path only needs rescanning. If the scan throws, a
                // failure toast shows and the search below still runs.
                if (new File(cacheFile).exists()) {
                    try {
                        IntentUtils.scanMediaFile(AppContext.getContext(), cacheFile);
                        showSaveToast(true);
                        return;
                    } catch (Throwable e) {
                        showSaveToast(false);
                    }
                }
                // The directory listing and the download run on a pool thread. The anonymous
                // classes read item, which is why it is final.
                ThreadPoolManager.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        if (ImageFileUtils.getCacheDir() != null) {
                            File dir = new File(ImageFileUtils.getCacheDir());
                            File[] files = dir.listFiles(new FilenameFilter() {

                                @Override
                                public boolean accept(File dir, String filename) {
                                    File file = new File(dir + File.separator + filename);
                                    // Matches files whose names start with the URL hash, so any
                                    // extension qualifies; only the first match is scanned.
                                    return file.isFile() && filename.startsWith(String.valueOf(item.url.hashCode()));
                                }
                            });
                            if (files != null && files.length > 0) {
                                try {
                                    IntentUtils.scanMediaFile(AppContext.getContext(), files[0].getAbsolutePath());
                                    showSaveToast(true);
                                    return;
                                } catch (Throwable e) {
                                }
                            }
                        }
                        try {

                            // Blocks the pool thread until the file is fetched. A context that is
                            // not an Activity makes the cast throw, and the catch below swallows
                            // it.
                            File file = GlideLoader.with((Activity) context)
                                    .load(item.url)
                                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                    .get();

                            if (file != null && file.exists()) {
                                String mimeType = ImageFileUtils.getImageMimeType(file.getAbsolutePath());
                                String subtype = ImageFileUtils.getImageSubtype(mimeType);
                                // The decoded subtype becomes the extension, so image/png gives
                                // <hash>.png. A file that cannot be decoded falls back to the
                                // URL-based guess in getCacheFileFor.
                                String targetPath = ImageFileUtils.getCacheFileFor(item.url, subtype);
                                if (DirectoryUtils.copyFile(file.getAbsolutePath(), targetPath)) {
                                    IntentUtils.scanMediaFile((Activity) context, targetPath);
                                    showSaveToast(true);
                                    return;
                                }
                            }

                        } catch (Throwable e) {
                        }
                    }
                });

            } else {
                showSaveToast(false);
            }
        }
    }

    private static void showSaveToast(boolean success) {
        if (success) {
            ToastUtils.showToast(R.string.bb_photo_save_success_text);
        } else {
            ToastUtils.showToast(R.string.bb_photo_save_failure_text);
        }
    }

    /**
     * Returns an empty string when the text does not parse as an int, null included. From
     * 100000000 up the count is shown in units of 10^8, from 10000 up in units of 10^4, and below
     * that as the plain number.
     */
    public static String formatLikeCount(Context context, String likeCountStr) {
        String out = "";
        try {
            int likeCountInt = Integer.parseInt(likeCountStr);
            if (likeCountInt >= 100000000) { // >= 1亿
                float likeCountFloat = likeCountInt * 1.0f / (10000 * 10000);
                // A remainder under 1000 counts as whole and is rounded, so 200000500 gives 2.
                // Otherwise the value, such as 1.23... for 123456789, is formatted to one decimal,
                // giving 1.2.
                if (likeCountInt % (10000 * 10000) < 1000) { // 近似整数亿
                    out = context.getString(R.string.bb_photo_like_yi, String.valueOf(Math.round(likeCountFloat)));
                } else { // 非整
                    likeCountStr = ClipboardUtils.formatDecimal(likeCountFloat, 1);
                    out = context.getString(R.string.bb_photo_like_yi, likeCountStr);
                }

            } else if (likeCountInt >= 10000) {

                float likeCountFloat = likeCountInt * 1.0f / 10000;
                // The same rule applies in units of 10^4. 35000 has remainder 5000 and shows 3.5,
                // while 30400 has remainder 400 and rounds to 3.
                if (likeCountInt % 10000 < 1000) {
                    out = context.getString(R.string.bb_photo_like_wan, String.valueOf(Math.round(likeCountFloat)));
                } else { // 非整
                    likeCountStr = ClipboardUtils.formatDecimal(likeCountFloat, 1);
                    out = context.getString(R.string.bb_photo_like_wan, likeCountStr);
                }

            } else {
                out = String.valueOf(likeCountInt);
            }
        } catch (Exception e) {
        }
        return out;
    }
}
