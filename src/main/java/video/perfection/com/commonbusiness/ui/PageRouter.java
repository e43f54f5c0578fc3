/*
 * Routing contract for the app's pages. It holds the path segments, numeric page codes and bundle
 * keys that callers share. Its methods open pages, videos, URIs, URLs and schemes through an
 * implementation, and setDelegate takes another PageRouter.
 */
package video.perfection.com.commonbusiness.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.SparseArrayCompat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import video.perfection.com.commonbusiness.card.CardItemView;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;

public interface PageRouter {

    String PATH_SEPARATOR = "/";
    /**
     * Each path is the separator plus a short segment, so PATH_HOME is "/h" and PATH_COMMENT is
     * "/cmt".
     */
    String PATH_HOME = PATH_SEPARATOR + "h";
    String PATH_VIDEO = PATH_SEPARATOR + "v";
    String PATH_USER = PATH_SEPARATOR + "u";
    String PATH_NOTICE = PATH_SEPARATOR + "n";
    String PATH_ARTICLE = PATH_SEPARATOR + "a";
    String PATH_COMMENT=PATH_SEPARATOR+"cmt";

    int PAGE_CODE_PAGE_Y = 1;
    int PAGE_CODE_PAGE_Z = 2;
    int PAGE_CODE_A = 3;
    int PAGE_CODE_B = 4;
    int PAGE_CODE_C = 5;
    int PAGE_CODE_D = 6;

    /**
     * From here to PAGE_CODE_J the values 1 to 6 repeat those of the group above. A code alone
     * therefore does not say which group it came from, and the two groups cannot share one switch
     * without duplicate case labels.
     */
    int PAGE_CODE_E = 1;
    int PAGE_CODE_F = 2;
    int PAGE_CODE_G = 3;

    int PAGE_CODE_H = 4;
    int PAGE_CODE_I = 5;
    int PAGE_CODE_J = 6;
    int PAGE_CODE_K = 7;

    int PAGE_CODE_L = 8;
    int PAGE_CODE_M = 9;
    int PAGE_CODE_N = 10;
    int PAGE_CODE_O = 11;
    int PAGE_CODE_P = 12;
    int PAGE_CODE_Q = 13;
    int PAGE_CODE_R = 14;
    int PAGE_CODE_S = 15;
    int PAGE_CODE_T = 16;
    int PAGE_CODE_U = 17;
    int PAGE_CODE_V = 18;

    int PAGE_CODE_W = 200;

    int PAGE_CODE_X = 400;

    String KEY_SOURCE = "source";
    String KEY_TITLE = "title";
    String KEY_VIDEO_ITEM = "video_item";
    String KEY_BUNDLE = "bundle";
    String KEY_PAGE = "page";
    String KEY_EVENT_BUS = "eventBus";

    /**
     * Interface fields are implicitly public static final, so these references are fixed. The two
     * maps themselves are single mutable instances shared by every implementation and caller in
     * the process.
     */
    SparseArrayCompat<String> pendingKeys = new SparseArrayCompat<String>();
    SparseArrayCompat<String> pendingValues = new SparseArrayCompat<String>();

    void openVideo(Activity context, final KdVideoItem videoItem, final CardItemView itemView);

    void openPage(Context context, int page, Bundle bundle);

    void openPageClass(Context context, int page, Class pageClazz, Bundle bundle);

    void openUri(Context context, Uri srcUri, Uri destUri, int requestCode);

    void openUriForFragment(Context context,
                            Fragment fragment,
                            Uri srcUri, Uri destUri,
                            int requestCode);

    void openUrl(Context context, String url, String title, boolean hideTitle);

    void setDelegate(PageRouter delegate);

    boolean openScheme(Context context, String url, Bundle extra);

    /**
     * SOURCE retention means this marker cannot be read by reflection at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface SourceOnly {

    }
}
