/*
 * Measures and shortens video titles for TextViews, plus small checks on video items and show
 * modes. setTitle strips outer newlines and lays the text out with a StaticLayout at the
 * text_size_15 dimension. When the text needs more than maxLine lines, setTitle gets a shortened
 * version from ellipsize, colours its last two characters and caches it on the video item.
 * ellipsize removes markers, adds up line counts of the newline-separated segments, and passes the
 * segment where the limit is reached to trimToLines, which drops characters until it fits and
 * appends ELLIPSIS. Width comes from an argument, the measured view or the screen's short side.
 */
package com.kg.v1.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import com.kg.v1.util.AppContext;
import com.kg.v1.util2.ScreenUtils;

import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.playermodule.R;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.util.DensityUtils;

public class TitleUtils {

    private static final String TAG = "BbFriendsUtils";

    /**
     * Characters cut from a title to leave room for ELLIPSIS; trimToLines cuts twice this many on
     * its second pass.
     */
    private static int ELLIPSIS_LENGTH = 5;
    private static String ELLIPSIS = "";

    public static int getHalfWidth() {
        // Half the screen's short side minus 30dp converted to pixels.
        return ScreenUtils.getShortSide() / 2 - DensityUtils.dipToPx(AppContext.getContext(), 30);
    }

    public static boolean isSelf(KdVideoItem item) {
        // TextUtils.equals treats two null ids as equal, so an item whose user id is null matches
        // when the current user id is null too.
        return item != null && item.getUserBasic() != null &&
                TextUtils.equals(item.getUserBasic().getUserId(), UserManager.getInstance().getUserId());
    }

    public static boolean isFromFriendsSource(KdVideoItem item) {
        return item.getStatisticFromSource() == 18;
    }

    /**
     * 获得相应的   预估计的折行数 上限，不一定完全呈现时的折行数
     */
    public static int countLines(TextView text, String allTitle) {
        // Uses the view's measured width once it has been measured, otherwise the short side minus
        // the margin_30 dimension; text size comes from text_size_15 rather than the view, so the
        // count is an estimate.
        int margin = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.margin_30);
        float maxWidth = text.getMeasuredWidth() > 0 ? text.getMeasuredWidth() : ScreenUtils.getShortSide() - margin;
        float textSize = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.text_size_15);
        TextPaint textPaint = createPaint(AppContext.getContext(), textSize, Paint.Align.LEFT);
        StaticLayout staticLayout = buildLayout(allTitle, textPaint, (int) maxWidth);
        return staticLayout.getLineCount();
    }

    /**
     * 设置视频标题
     */
    public static void setTitle(TextView textView, KdVideoItem videoItem, String title, int maxLine, boolean trim ,int maxWidth) {
        if (Logger.isDebug()) Logger.d(TAG, "title = " + title + " , maxLine = " + maxLine + " ,textView = " + textView + " ,needEndLabel = " + trim);
        if (textView == null) {
            return;
        }
        //这里先处理首尾的换行符
        while (title.startsWith("\n")) {
            // Each pass removes one leading newline; for example "\n\nA\n" becomes "A" after both
            // loops.
            title = title.substring(title.indexOf("\n") + 1);
        }
        while (title.endsWith("\n")) {
            title = title.substring(0, title.lastIndexOf("\n"));
        }

        // Without trim the cleaned title is shown as is, even if it runs past maxLine.
        if (!trim) {
            textView.setText(title);
            return;
        }
        if (TextUtils.isEmpty(title) || maxLine < 1 ) {
            textView.setText(title);
            return;
        }

        float maxWidthFloat;
        // A positive maxWidth argument wins; otherwise the same fallback as countLines is used.
        if(maxWidth>0){
            maxWidthFloat = maxWidth;
        }else{
            int margin = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.margin_30);
            maxWidthFloat = textView.getMeasuredWidth() > 0 ? textView.getMeasuredWidth() : ScreenUtils.getShortSide() - margin;
        }

        float textSize = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.text_size_15);
        TextPaint textPaint = createPaint(AppContext.getContext(), textSize, Paint.Align.LEFT);
        StaticLayout staticLayout = buildLayout(title, textPaint, (int) maxWidthFloat);
        //不超过最大行数，不需要处理
        if (staticLayout.getLineCount() <= maxLine) {
            textView.setText(title);
            return;
        }
        //优先获取Item中缓存的
        SpannableStringBuilder spannableStringBuilder = null;
        // A builder cached on the item is reused without rechecking title, maxLine or width, so
        // once it is set, later calls for that item show the same text.
        if (videoItem != null) {
            spannableStringBuilder = videoItem.getSpannableStringBuilder();
        }
        if (spannableStringBuilder == null) {
            String newTitle = ellipsize(title, maxLine, staticLayout, textPaint);
            if (Logger.isDebug()) Logger.d(TAG, "newTitle = " + newTitle);
            //直接使用SpannableStringBuilder生成文字图层和样式图层
            spannableStringBuilder = new SpannableStringBuilder(newTitle);
            // Needs the shortened title to have at least two characters, since the span starts at
            // its length minus 2.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#4A72AA")), newTitle.length() - 2, newTitle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            if (videoItem != null) {
                // Cached so later calls for the same item skip the layout and trimming work.
                videoItem.setSpannableStringBuilder(spannableStringBuilder);
            }
        }
        textView.setText(spannableStringBuilder);
    }

    public static boolean isFeatureOn(){
    	return false;
    }
    /**
     * 是否是特殊的展示的type
     */
    public static boolean isSpecialType(int showMode){
        // True only for show modes 9, 10, 11 and 1000.
        return showMode == 11 || showMode == 10
        		|| showMode == 1000
        		|| showMode == 9;
    }

    /**
     * Returns the marker-free title unshortened when it already fits or when any step throws.
     * Otherwise it keeps whole newline segments until the line limit is reached and trims the
     * segment where that happens.
     */
    public static String ellipsize(String title, int maxLine, StaticLayout staticLayout, TextPaint textPaint) {
        if (TextUtils.isEmpty(title) || AppContext.getContext() == null) {
            return title;
        }
        float maxWidth;
        float textSize;
        String allTitle;
        try {
            // Width is taken from the caller's layout, but maxWords divides it by the text_size_17
            // dimension rather than the paint's size; for example 1000px and 50px give maxWords
            // 20.
            maxWidth = staticLayout.getWidth();
            textSize = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.text_size_17);
            allTitle = stripMarkers(title);
        } catch (Exception e) {
            e.printStackTrace();
            return title;
        }
        try {
            if (Logger.isDebug()) Logger.d(TAG, "title = " + allTitle + " ,LineCount = " + staticLayout.getLineCount());
            // This line count belongs to the layout built from the unstripped title.
            if (staticLayout.getLineCount() <= maxLine) {
                return allTitle;
            }
            // split drops trailing empty strings, so the array is empty only when allTitle is made
            // of newlines alone; a title with no newline gives one element and takes the else
            // branch.
            String[] titles = allTitle.split("\n");
            //每行最大字数
            int maxWords = (int) (maxWidth / textSize);
            //1、不包含换行符
            if (titles.length == 0) {
                if (Logger.isDebug()) Logger.d(TAG, "不包含换行符 = " + allTitle);
                return trimToLines(allTitle.substring(0, maxWords * maxLine), textPaint, (int) maxWidth, maxLine, maxWords);
            } else {
                //2、包含换行符
                if (Logger.isDebug()) Logger.d(TAG, "包含换行符");
                String lastLineStr = titles[0];
                StaticLayout firstLineHehe = buildLayout(lastLineStr, textPaint, (int) maxWidth);
                int lineCount = firstLineHehe.getLineCount();
                // The first segment alone overflows, so only it is kept and trimmed and the
                // remaining segments are dropped.
                if (lineCount > maxLine) {
                    if (Logger.isDebug()) Logger.d(TAG, "包含换行符，第一个换行就超过最大行数 lineCount = " + lineCount);
                    //第一个换行符，就超过了
                    return trimToLines(lastLineStr, textPaint, (int) maxWidth, maxLine, maxWords);
                }
                //累加前面各段的行数，直到达到最大行数
                int tempLineCount = 0, index = 0;
                // After each step, lineCount holds the lines of the segments before index and
                // tempLineCount those of segment index. With maxLine 3 and segment line counts 1,
                // 1, 2, the loop stops at index 2 with lineCount 2 and tempLineCount 2, so
                // needLine is 1.
                while (lineCount + tempLineCount < maxLine && index < titles.length - 1) {
                    index++;
                    lineCount += tempLineCount;
                    tempLineCount = buildLayout(titles[index], textPaint, (int) maxWidth).getLineCount();
                }
                // Every segment fits once the markers are stripped, so nothing is cut.
                if (lineCount + tempLineCount < maxLine) {
                    return allTitle;
                }
                //包含换行符，需要补齐几行
                int needLine = maxLine - lineCount;
                //最后一行
                lastLineStr = titles[index];
                //最后一行不能有换行符
                int nextReturnLine = lastLineStr.indexOf('\n');
                if (nextReturnLine > -1) {
                    lastLineStr = lastLineStr.substring(0, nextReturnLine);
                    if (Logger.isDebug()) Logger.d(TAG, "after substring '\n' lastLineStr = " + lastLineStr.length() + " ,title = " + lastLineStr);
                }
                //行数已满，否则进一步处理最后一行内容
                if (needLine == 0) {
                    // needLine is 0 only when the loop never ran, that is, when the first segment
                    // fills exactly maxLine lines. tempLineCount is then 0, so the shorter-segment
                    // test cannot pass and the segment is cut by ELLIPSIS_LENGTH characters before
                    // ELLIPSIS is added.
                    if (Logger.isDebug()) Logger.d(TAG, "包含换行符，" + " lineCount 为最大行数 lastLineStr = " + lastLineStr);
                    //得到的实际最后一行内容不够  maxWords * tempLineCount - ELLIPSIS_LENGTH 时直接追加
                    if (lastLineStr.length() < maxWords * tempLineCount - ELLIPSIS_LENGTH) {
                        lastLineStr = lastLineStr + ELLIPSIS;
                    } else {
                        lastLineStr = lastLineStr.substring(0, lastLineStr.length() - ELLIPSIS_LENGTH);
                        lastLineStr = lastLineStr + ELLIPSIS;
                    }
                } else {
                    //最后一行按剩余行数继续截断
                    if (lastLineStr.length() > tempLineCount * maxWords - ELLIPSIS_LENGTH) {
                        // Example: maxWords 20, tempLineCount 2, needLine 1 and a 45-character
                        // segment give 45 > 35, so it is cut to 20 characters before trimToLines.
                        lastLineStr = lastLineStr.substring(0, Math.min(lastLineStr.length(), maxWords * needLine));
                    }
                    lastLineStr = trimToLines(lastLineStr, textPaint, (int) maxWidth, needLine, maxWords);
                    if (Logger.isDebug()) Logger.d(TAG, "包含换行符，" + "缺少的行数 needLine = " + needLine + "  ,lastLineStr = " + lastLineStr);
                }
                StringBuilder hehe = new StringBuilder();
                int i = 0;
                // Rejoins the segments before index with the newlines that split removed, then
                // appends the trimmed segment.
                while (i < index) {
                    hehe.append(titles[i]).append("\n");
                    i++;
                }
                return hehe.append(lastLineStr).toString();
            }
        } catch (Exception e) {
            // Any exception here falls through to returning the marker-free title unshortened.
            e.printStackTrace();
        }
        return allTitle;
    }

    /**
     * Shortens title to fit maxLine lines and ends it with ELLIPSIS. It drops one character at a
     * time until the layout fits, then cuts at the first newline. It cuts ELLIPSIS_LENGTH
     * characters when the length exceeds maxLine * maxWords - ELLIPSIS_LENGTH, and twice that many
     * more if adding ELLIPSIS would overflow again.
     */
    private static String trimToLines(String title, TextPaint textPaint, int maxWidth, int maxLine, int maxWords) {
        StaticLayout tempLayout = buildLayout(title, textPaint, maxWidth);
        // Each pass builds two layouts, one inside trimOneChar and one here, so the cost grows
        // with every dropped character.
        while (tempLayout.getLineCount() > maxLine) {
            title = trimOneChar(title, textPaint, maxWidth, maxLine);
            tempLayout = buildLayout(title, textPaint, maxWidth);
        }
        if (Logger.isDebug()) Logger.d(TAG, "buildTitle = " + title.length() + " ,title = " + title);
        //截取后不能包含换行符，直接截取换行符之前的内容
        int nextReturnLine = title.indexOf('\n');
        if (nextReturnLine > -1) {
            title = title.substring(0, nextReturnLine);
            if (Logger.isDebug()) Logger.d(TAG, "after substring '\n' title = " + title.length() + " ,title = " + title);
        }
        //把最后一行内容进一步减少，为后面添加展开留空间
        if (title.length() > maxLine * maxWords - ELLIPSIS_LENGTH) {
            // Example: maxLine 2 and maxWords 20 give a limit of 35, so a 38-character title
            // becomes 33.
            title = title.substring(0, title.length() - ELLIPSIS_LENGTH);
        }
        tempLayout = buildLayout(title + ELLIPSIS, textPaint, maxWidth);
        //再次确认最后一行加上展开后是否超出最大行数，如果超出，再减少
        if (tempLayout.getLineCount() > maxLine) {
            // Only this one extra cut is made; the result is not measured again.
            title = title.substring(0, title.length() - ELLIPSIS_LENGTH * 2);
        }
        title = title + ELLIPSIS;
        return title;
    }

    /**
     * 移除<<<和>>>标记
     */
    private static String stripMarkers(String text) {
        if (TextUtils.isEmpty(text)) {
            // Null or empty input becomes an empty string.
            return "";
        }
        // Markers are removed only when both kinds appear; text with just one kind comes back
        // unchanged.
        if (text.contains("<<<") && text.contains(">>>")) {
            return text.replace("<<<", "").replace(">>>", "");
        }
        return text;
    }

    /**
     * 减少一个字符
     */
    private static String trimOneChar(String text, TextPaint textPaint, int maxWidth, int maxLine) {
        // Drops the last character only while the text still overflows, so text that fits comes
        // back unchanged.
        if (buildLayout(text, textPaint, maxWidth).getLineCount() > maxLine) {
            return text.substring(0, text.length() - 1);
        }
        return text;
    }

    /**
     * staticLayout计算宽度，折行数，定位文字位置
     */
    private static StaticLayout buildLayout(String content, TextPaint textPaint, int width) {
        // Normal alignment, spacing multiplier 1, no extra spacing and no font padding; callers
        // read only its line count and width.
        return new StaticLayout(content, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
    }

    /**
     * TextPaint
     */
    private static TextPaint createPaint(Context context, float textSize, Paint.Align align) {
        DisplayMetrics display = context.getResources().getDisplayMetrics();
        TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setDither(true);
        textPaint.setFilterBitmap(true);
        // COMPLEX_UNIT_PX leaves the value unchanged, so textSize is used directly as pixels.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, display));
        textPaint.setTextAlign(align);
        textPaint.setAntiAlias(true);
        return textPaint;
    }
}
