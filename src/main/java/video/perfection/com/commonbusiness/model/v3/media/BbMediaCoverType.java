/*
 * Holds numbered cover-image variants that Gson maps from the JSON keys "1" to "18", and chooses
 * one variant for each size. Each chooser tries candidates in a fixed order: a WebP variant only
 * when WebpSupport reports support for the app context, then a JPG variant, then a broader
 * fallback. Entries whose URL ClipboardUtils.isEmpty reports as empty are skipped. The String
 * getters return a URL, while the BbMediaCover getters return the chosen object, and the two
 * families do not always fall back the same way.
 */
package video.perfection.com.commonbusiness.model.v3.media;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import video.yixia.tv.lab.util.WebpSupport;
import video.yixia.tv.lab.util2.ClipboardUtils;
import com.kg.v1.util.AppContext;

/*
cover_1 原图
cover_4 jpg
cover_5 webp
cover_8 jpg 小图
cover_9 webp 小图
cover_10 jpg 大图
cover_11 webp 大图
cover_12 jpg 原图
cover_13 webp 原图
cover_16 原图gif
cover_17 小图gif
cover_18 大图gif
* */
public class BbMediaCoverType implements Serializable {

    /**
     * cover_1 is the last resort of getCommonCover, getOriginBbMediaCover and getJpgBbMediaCover.
     */
    @Expose
    @SerializedName("1")
    private BbMediaCover cover_1;

    public void setCover_1(BbMediaCover cover_1) {
        this.cover_1 = cover_1;
    }

    public void setCover_4(BbMediaCover cover_4) {
        this.cover_4 = cover_4;
    }

    public void setCover_12(BbMediaCover cover_12) {
        this.cover_12 = cover_12;
    }

    @Expose
    @SerializedName("2")
    private BbMediaCover cover_2;
    @Expose
    @SerializedName("3")
    private BbMediaCover cover_3;
    @Expose
    @SerializedName("4")
    private BbMediaCover cover_4;
    @Expose
    @SerializedName("5")
    private BbMediaCover cover_5;
    @Expose
    @SerializedName("6")
    private BbMediaCover cover_6;
    @Expose
    @SerializedName("7")
    private BbMediaCover cover_7;
    @Expose
    @SerializedName("8")
    private BbMediaCover cover_8;
    @Expose
    @SerializedName("9")
    private BbMediaCover cover_9;

    @Expose
    @SerializedName("10")
    /**大图*/
    private BbMediaCover cover_10;
    @Expose
    @SerializedName("11")
    /**大图webp*/
    private BbMediaCover cover_11;

    @Expose
    @SerializedName("12")
    private BbMediaCover cover_12;
    @Expose
    @SerializedName("13")
    private BbMediaCover cover_13;

    @Expose
    @SerializedName("16")
    private BbMediaCover cover_16;
    @Expose
    @SerializedName("17")
    private BbMediaCover cover_17;
    @Expose
    @SerializedName("18")
    private BbMediaCover cover_18;

    /**
     * Any GIF URL wins first, tried small, then big, then original. After that comes cover_9 when
     * WebP is supported, then cover_8, then getCommonCover. For example, with only cover_8 and
     * cover_18 set, this returns cover_18's URL.
     */
    public String getSmallCover() {
        if (!TextUtils.isEmpty(getGifBbMediaCover())) {
            return getGifBbMediaCover();
        }
        BbMediaCover webpSmallOne = cover_9;
        BbMediaCover webbSmallTwo = cover_8;
        if (webpSmallOne != null && WebpSupport.isWebpSupported(AppContext.getContext())
                && !ClipboardUtils.isEmpty(webpSmallOne.getUrl())) {
            return webpSmallOne.getUrl();
        }
        if (webbSmallTwo != null && !ClipboardUtils.isEmpty(webbSmallTwo.getUrl())) {
            return webbSmallTwo.getUrl();
        }
        return getCommonCover();
    }

    /**
     * Tries cover_5 when WebP is supported, then cover_4, then cover_1's URL. It returns null only
     * when cover_1 is also absent.
     */
    private String getCommonCover() {
        BbMediaCover webpSmallerOne = cover_5;
        BbMediaCover webpSmallOne = cover_4;
        if (webpSmallerOne != null && WebpSupport.isWebpSupported(AppContext.getContext())
                && !ClipboardUtils.isEmpty(webpSmallerOne.getUrl())) {
            return webpSmallerOne.getUrl();
        }
        if (webpSmallOne != null && !ClipboardUtils.isEmpty(webpSmallOne.getUrl())) {
            return webpSmallOne.getUrl();
        }
        return cover_1 == null ? null : cover_1.getUrl();
    }

    /**
     * Has no GIF step and no further fallback: when neither cover_11 nor cover_10 has a URL, it
     * returns null. The object version, getBigBbMediaCover, falls back to the original cover
     * instead.
     */
    public String getBigCover() {
        BbMediaCover webpBigOne = cover_11;
        BbMediaCover webbBigTwo = cover_10;
        if (webpBigOne != null && WebpSupport.isWebpSupported(AppContext.getContext())
                && !ClipboardUtils.isEmpty(webpBigOne.getUrl())) {
            return webpBigOne.getUrl();
        }
        if (webbBigTwo != null && !ClipboardUtils.isEmpty(webbBigTwo.getUrl())) {
            return webbBigTwo.getUrl();
        }
        return null;
    }

    /**
     * Returns the URL of whatever getOriginBbMediaCover picks, or null when that pick is null.
     */
    public String getOriginCover() {
        BbMediaCover cover = getOriginBbMediaCover();
        return cover != null ? cover.getUrl() : null;
    }

    /**
     * Same order as getBigCover, but when neither large variant is usable it returns
     * getOriginBbMediaCover(), which can itself be the cover_16 GIF.
     */
    public BbMediaCover getBigBbMediaCover() {
        BbMediaCover webpBigOne = cover_11;
        BbMediaCover webbBigTwo = cover_10;

        if (webpBigOne != null && WebpSupport.isWebpSupported(AppContext.getContext())
                && !ClipboardUtils.isEmpty(webpBigOne.getUrl())) {
            return webpBigOne;
        }
        if (webbBigTwo != null && !ClipboardUtils.isEmpty(webbBigTwo.getUrl())) {
            return webbBigTwo;
        }
        return getOriginBbMediaCover();
    }

    /**
     * Unlike getSmallCover, this does not try the GIF variants first. It goes cover_9 (when WebP
     * is supported), then cover_8, then getCommonBbMediaCover.
     */
    public BbMediaCover getSmallBbMediaCover() {
        BbMediaCover webpSmallOne = cover_9;
        BbMediaCover webbSmallTwo = cover_8;
        if (webpSmallOne != null && WebpSupport.isWebpSupported(AppContext.getContext())
                && !ClipboardUtils.isEmpty(webpSmallOne.getUrl())) {
            return webpSmallOne;
        }
        if (webbSmallTwo != null && !ClipboardUtils.isEmpty(webbSmallTwo.getUrl())) {
            return webbSmallTwo;
        }
        return getCommonBbMediaCover();
    }

    /**
     * Tries cover_5 when WebP is supported, then cover_4, and otherwise defers to the
     * original-size chooser, not to cover_1 directly.
     */
    private BbMediaCover getCommonBbMediaCover() {
        BbMediaCover webpSmallerOne = cover_5;
        BbMediaCover webpSmallOne = cover_4;
        if (webpSmallerOne != null && WebpSupport.isWebpSupported(AppContext.getContext())
                && !ClipboardUtils.isEmpty(webpSmallerOne.getUrl())) {
            return webpSmallerOne;
        }

        if (webpSmallOne != null && !ClipboardUtils.isEmpty(webpSmallOne.getUrl())) {
            return webpSmallOne;
        }

        return getOriginBbMediaCover();
    }

    /**
     * cover_16 is used only when its URL is non-empty. Next come cover_13 when WebP is supported
     * and then cover_12. Otherwise cover_1 is returned unchecked, so the result may be null or
     * have an empty URL.
     */
    public BbMediaCover getOriginBbMediaCover() {
        //gif图片处理
        if (this.cover_16 != null && !TextUtils.isEmpty(getOriginGifBbMediaCover())) {
            return cover_16;
        }
        BbMediaCover webpOriginOne = cover_13;
        BbMediaCover webpOriginTwo = cover_12;
        if (webpOriginOne != null && WebpSupport.isWebpSupported(AppContext.getContext())
                && !ClipboardUtils.isEmpty(webpOriginOne.getUrl())) {
            return webpOriginOne;
        }
        if (webpOriginTwo != null && !ClipboardUtils.isEmpty(webpOriginTwo.getUrl())) {
            return webpOriginTwo;
        }

        return cover_1;
    }

    /**
     * Ignores WebP support entirely. It returns cover_12 when its URL is non-empty, and otherwise
     * cover_1, which may be null.
     */
    public BbMediaCover getJpgBbMediaCover() {
        BbMediaCover cover_12 = this.cover_12;
        if (cover_12 != null && !ClipboardUtils.isEmpty(cover_12.getUrl())) {
            return cover_12;
        }
        return cover_1;
    }

    /*GIF APIS*/
    public String getGifBbMediaCover() {
        // Tries cover_17, then cover_18, then cover_16, moving on whenever the previous result is
        // null or empty. The result is null when none has a URL.
        String gifBbMediaCover = getSmallGifBbMediaCover();
        if (TextUtils.isEmpty(gifBbMediaCover)) {
            gifBbMediaCover = getBigGifBbMediaCover();
        }
        if (TextUtils.isEmpty(gifBbMediaCover)) {
            gifBbMediaCover = getOriginGifBbMediaCover();
        }
        return gifBbMediaCover;
    }


    /**
     * Null when cover_16 is absent or its URL is empty, so callers need only check the returned
     * string.
     */
    public String getOriginGifBbMediaCover() {
        String gifBbMediaCover = null;
        if (this.cover_16 != null && !ClipboardUtils.isEmpty(cover_16.getUrl())) {
            gifBbMediaCover = cover_16.getUrl();
        }
        return gifBbMediaCover;
    }

    /**
     * Same null-or-URL rule, applied to cover_17.
     */
    public String getSmallGifBbMediaCover() {
        String smallGifBbMediaCover = null;
        if (this.cover_17 != null && !ClipboardUtils.isEmpty(cover_17.getUrl())) {
            smallGifBbMediaCover = cover_17.getUrl();
        }
        return smallGifBbMediaCover;
    }

    /**
     * Same null-or-URL rule, applied to cover_18.
     */
    public String getBigGifBbMediaCover() {
        String bigGifBbMediaCover = null;
        if (this.cover_18 != null && !ClipboardUtils.isEmpty(cover_18.getUrl())) {
            bigGifBbMediaCover = cover_18.getUrl();
        }
        return bigGifBbMediaCover;
    }

    /**
     * 是否有gif图片
     */
    public boolean isGifBbMediaCover() {
        // Checks only that a GIF cover object exists, not that it has a URL. A cover_17 with an
        // empty URL makes this true, while getGifBbMediaCover can still return null.
        return this.cover_16 != null || this.cover_17 != null || this.cover_18 != null;
    }

}
