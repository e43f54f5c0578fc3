/*
 * Builds SpannableStrings for comment and label text. When the user id equals the author id,
 * content gets either a trailing image tag or a trailing rounded text label. Other text gets a
 * rounded label prefix. Null or empty content is treated as "".
 */
package video.perfection.com.playermodule.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import com.kg.v1.util.AppContext;
import video.perfection.com.commonbusiness.ui.ImageTagSpan;
import video.perfection.com.commonbusiness.ui.RoundBackgroundSpan;
import video.perfection.com.playermodule.R;

public class SpannableUtils {

    @NonNull
    public static SpannableString buildTaggedText(String userId, String mAuthorId, String content) {
        SpannableString text;
        // A null userId never matches, so the text stays plain.
        if (userId != null && userId.equals(mAuthorId)) {
            String tag = " 0";
            text = new SpannableString((content == null ? "" : content).concat(tag));
            // For content "hi" the text becomes "hi 0", with a length of 4. The image span covers
            // index 3 to 4, the "0", and the space keeps the image apart from the text.
            text.setSpan(new ImageTagSpan(AppContext.getContext(), R.mipmap.kk_comment_author_tag),
                    text.length() - 1, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            content = TextUtils.isEmpty(content) ? "" : content;
            text = new SpannableString(content);
        }
        return text;
    }

    @NonNull
    public static SpannableString buildAuthorTag(Context context, String userId, String mAuthorId, String content) {
        SpannableString text;
        if (userId != null && userId.equals(mAuthorId)) {
            String tag = String.valueOf(context.getResources().getText(R.string.author));
            text = new SpannableString((content == null ? "" : content).concat(tag));
            RoundBackgroundSpan span = new RoundBackgroundSpan(context, R.color.red, tag, 9);
            span.setMarginLeft(6);
            // The span starts at text.length() minus tag.length(), so it covers exactly the
            // appended label. The end-inclusive flag widens it if text is appended later.
            text.setSpan(span, text.length() - tag.length(),
                    text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            content = TextUtils.isEmpty(content) ? "" : content;
            text = new SpannableString(content);
        }
        return text;
    }

    @NonNull
    public static SpannableString buildTag(Context context, String text) {
        text = TextUtils.isEmpty(text) ? "" : text;
        String tag = String.valueOf(context.getResources().getText(R.string.str_102003));
        SpannableString str = new SpannableString(tag.concat(text));
        RoundBackgroundSpan span = new RoundBackgroundSpan(context, R.color.tag_bg, tag, 11);
        span.setMarginRight(6);
        // The span covers the leading label from index 0. Both ends are inclusive, so text
        // inserted at either edge joins the label.
        str.setSpan(span, 0, tag.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return str;
    }

    public static SpannableString plainText(String text) {
        SpannableString res;
        // Null or empty text gives an empty SpannableString.
        if (!TextUtils.isEmpty(text)) {
            String tag = " 0";
            text.concat(tag);
            res = new SpannableString(text);
        } else {
            res = new SpannableString("");
        }
        return res;
    }
}
