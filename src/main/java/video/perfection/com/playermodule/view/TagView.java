/*
 * Small badge on a content item that shows either an icon or a short text label. It inflates a
 * layout with one ImageView and one TextView, and each show method switches between them. The
 * image methods pick a GIF, single-picture or multi-picture icon, while setTxtTag shows text.
 * setSingleImageTag and showGifTag act only when the URL is non-empty and tagType is 21; tagType
 * starts at 21, and nothing in this class assigns it. A URL counts as a GIF when it ends in
 * ".gif", ignoring case.
 */
package video.perfection.com.playermodule.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import video.perfection.com.playermodule.R;

public class TagView extends FrameLayout {

    /**
     * Maps tag types to icon resources; types 22 and 23 share the multi-picture icon.
     */
    private static SparseIntArray TAG_ICON_MAP = new SparseIntArray();

    private TextView textTag;
    private ImageView imageTag;

    private boolean fromList = false;

    private boolean needShowDetail = false;

    private int tagType = 21;

    public static final int TYPE_GIF_LABEL = 17;

    static {
        TAG_ICON_MAP.append(TYPE_GIF_LABEL, R.mipmap.seely_gif_label);
        TAG_ICON_MAP.append(21, R.mipmap.seely_single_pic);
        TAG_ICON_MAP.append(22, R.mipmap.seely_multi_pic);
        TAG_ICON_MAP.append(23, R.mipmap.seely_multi_pic);
    }

    public TagView(@NonNull Context context) {
        this(context, null);
    }

    public TagView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Reads listItem from the seelyTagview attributes, defaulting to false; the TypedArray is
        // recycled right after.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.seelyTagview, 0, 0);
        fromList = arr.getBoolean(R.styleable.seelyTagview_listItem, false);
        arr.recycle();
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context)
                .inflate(R.layout.seely_tag_layout, this, true);
        imageTag = (ImageView) findViewById(R.id.img_tag);
        textTag = (TextView) findViewById(R.id.text_tag);
    }

    @Override
    protected void onFinishInflate() {
        // Children are looked up again here, which runs only when the TagView itself is inflated from
        // XML. Created in code, imageTag and textTag are set in inflateLayout.
        super.onFinishInflate();
        imageTag = (ImageView) findViewById(R.id.img_tag);
        textTag = (TextView) findViewById(R.id.text_tag);
    }

    public void setFromList(boolean fromList) {
        this.fromList = fromList;
    }

    public void setNeedShowDetail(boolean needShowDetail) {
        this.needShowDetail = needShowDetail;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void setSingleImageTag(String gifUrl) {
        // Example: "a/B.GIF" lowercases to a name ending in .gif and gets the GIF icon, while
        // "a.jpg" gets the single-picture icon. An empty URL leaves the view unchanged.
        if (!TextUtils.isEmpty(gifUrl) && tagType == 21) {
            if (gifUrl.toLowerCase().endsWith(".gif")) {
                imageTag.setImageResource(R.mipmap.seely_gif_label);
            } else {
                imageTag.setImageResource(R.mipmap.seely_single_pic);
            }
            imageTag.setVisibility(VISIBLE);
            textTag.setVisibility(GONE);
        }
    }

    public void showGifTag(String gifUrl) {
        if (!TextUtils.isEmpty(gifUrl) && tagType == 21) {
            // Unlike setSingleImageTag, a non-GIF URL hides the whole tag; an empty URL still
            // changes nothing.
            if (gifUrl.toLowerCase().endsWith(".gif")) {
                setVisibility(VISIBLE);
                imageTag.setVisibility(VISIBLE);
                textTag.setVisibility(GONE);
                imageTag.setImageResource(R.mipmap.seely_gif_label);
            } else {
                setVisibility(GONE);
            }
        }
    }

    public void showMultiImageTag() {
        imageTag.setVisibility(VISIBLE);
        imageTag.setImageResource(R.mipmap.seely_multi_pic);
        textTag.setVisibility(GONE);
        setVisibility(VISIBLE);
    }

    public void setTxtTag(String str) {
        // Empty text leaves the current state as it is.
        if (!TextUtils.isEmpty(str)) {
            textTag.setText(str);
            textTag.setVisibility(VISIBLE);
            imageTag.setVisibility(GONE);
            setVisibility(VISIBLE);
        }
    }

    /**
     * Shows the tag with the text hidden; the image keeps whatever visibility and icon it had
     * before.
     */
    public void showImageOnly() {
        textTag.setVisibility(GONE);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

}
