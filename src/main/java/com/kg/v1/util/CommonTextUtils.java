/*
 * Static helpers that turn counts, durations and timestamps into display text and add styled or
 * clickable spans to text for TextViews. Date formatting keeps one cached SimpleDateFormat and its
 * pattern in static fields; setDateFormatPattern, formatDate and formatDefault replace or reuse
 * them, and getDateFormat hands the formatter out. Relative-time helpers measure elapsed time
 * against the current clock and pick a localized resource string for each range. Count helpers
 * choose between K/M suffixes and resource-defined patterns depending on RegionConfig. Highlight
 * helpers wrap the input in a SpannableStringBuilder and add ForegroundColorSpan and ClickableSpan
 * ranges found by regex or literal search.
 */
package com.kg.v1.util;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import video.perfection.com.commonbusiness.R;
import video.perfection.com.commonbusiness.model.v3.media.IHightlightItem;
import video.perfection.com.commonbusiness.region.RegionConfig;
import video.yixia.tv.lab.util2.ClipboardUtils;
import video.yixia.tv.lab.util2.TimeUtils;

public class CommonTextUtils extends TimeUtils {

    public static final long MILLIS_PER_SECOND = 1000;
    public static final long MILLIS_PER_MINUTE = 60 * 1000;
    public static final long MILLIS_PER_HOUR = 60 * 60 * 1000;
    public static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;
    public static final long MILLIS_PER_WEEK = 7 * 24 * 60 * 60 * 1000;

    private static SimpleDateFormat dateFormat;
    private static SimpleDateFormat localDateFormat;
    /**
     * Shared cache holding the formatter for dateFormatPattern. setDateFormatPattern and
     * formatDate replace the two together, and both stay null until one of those methods runs.
     */
    private static SimpleDateFormat localizedDateFormat;
    private static String dateFormatPattern;
    private static DecimalFormat oneDecimalFormat = new DecimalFormat("#.0");

    /**
     * Wraps the millis in Dates and defers to daysBetween, so the result counts calendar days in
     * the default time zone, not elapsed 24-hour spans.
     */
    public static int daysBetweenMillis(long startMillis, long endMillis) {
        return daysBetween(new Date(startMillis), new Date(endMillis));
    }

    /**
     * Cuts both dates to local midnight, divides the gap by one day and rounds; rounding absorbs
     * the 23- or 25-hour days around daylight-saving changes. Example: 23:50 on one day to 00:10
     * the next gives 1. An end before the start gives a negative count.
     */
    public static int daysBetween(Date startDate, Date endDate) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(startDate);
        c1.set(Calendar.HOUR_OF_DAY, 0);
        c1.set(Calendar.MINUTE, 0);
        c1.set(Calendar.SECOND, 0);
        c1.set(Calendar.MILLISECOND, 0);

        Calendar c2 = Calendar.getInstance();
        c2.setTime(endDate);
        c2.set(Calendar.HOUR_OF_DAY, 0);
        c2.set(Calendar.MINUTE, 0);
        c2.set(Calendar.SECOND, 0);
        c2.set(Calendar.MILLISECOND, 0);

        return (int) Math.round((c2.getTime().getTime() - c1.getTime().getTime()) / (double) MILLIS_PER_DAY);
    }

    /**
     * Uses the default locale, whereas formatDate builds with Locale.SIMPLIFIED_CHINESE. A later
     * formatDate call keeps this formatter only if it is passed this same String object.
     */
    public static void setDateFormatPattern(String pattern) {
        dateFormatPattern = pattern;
        localizedDateFormat = new SimpleDateFormat(pattern);
    }

    public static SimpleDateFormat getDateFormat() {
        return localizedDateFormat;
    }

    /**
     * The combs_moth_day resource is used only while no pattern is cached. After any formatDate
     * call, the last pattern used becomes the default.
     */
    public static String formatDefault(long time) {
        return formatDate(time, dateFormatPattern == null ? ResourceUtils.getString(R.string.combs_moth_day) : dateFormatPattern);
    }

    public static String formatDate(long time, String pattern) {
        // Patterns are compared by reference with !=, so equal text held in a different String
        // object still rebuilds the formatter.
        if (dateFormatPattern != pattern || localizedDateFormat == null) {
            dateFormatPattern = pattern;
            localizedDateFormat = new SimpleDateFormat(dateFormatPattern, Locale.SIMPLIFIED_CHINESE);
        }

        return localizedDateFormat.format(new Date(time));
    }
    /**
     * 到相对时间
     * @param baseMillis
     */
    public static String formatRelativeTime(Context context, long baseMillis) {
        // Passes the current time in seconds; the callee scales short values up, so baseMillis may
        // be given in seconds or in milliseconds.
        return formatRelativeTimeBetween(context,System.currentTimeMillis()/1000, baseMillis);
    }

    public static String formatRelativeTimeBetween(Context context,long nowTime, long baseMillis) {
        try {
            if(ClipboardUtils.isEmpty(String.valueOf(nowTime)) || ClipboardUtils.isEmpty(String.valueOf(baseMillis))){
                return "";
            }
            if(0 == nowTime || 0 == baseMillis){
                return "";
            }
            // A value with fewer digits than the 13-character reference string is taken as seconds
            // and multiplied by 1000. For example, 1700000000 (10 digits) becomes 1700000000000,
            // while a 13-digit value is left alone.
            int lengthNowTime = String.valueOf(nowTime).length();
            int lengthStandardTime = String.valueOf("1395905391000").length();
            if (lengthNowTime < lengthStandardTime) {
                nowTime = nowTime * 1000;
            }
            int lengthBaseMillis = String.valueOf(baseMillis).length();
            int lengthStandardTimeSub = String.valueOf("1395905391000").length();
            if (lengthBaseMillis < lengthStandardTimeSub) {
                baseMillis = baseMillis * 1000;
            }
            SimpleDateFormat formatTimeY = new SimpleDateFormat("yyyy-MM-dd");

            Calendar ci = Calendar.getInstance();
            ci.setTime(new Date(nowTime));
            Calendar ci2 = Calendar.getInstance();
            ci2.setTime(new Date(baseMillis));
            // Elapsed whole seconds. day counts 360-day periods (12 × 30 days), monthc counts
            // 30-day periods and days counts whole 24-hour spans; hour and minute are the
            // remainders within a day and within an hour. The tiers below therefore go by elapsed
            // spans, not calendar dates.
            long resultTime = nowTime - baseMillis;
            resultTime = resultTime / 1000;//多少秒
            long day = resultTime / (3600 * 24 * 12 * 30);
            long monthc = resultTime / (3600 * 24 * 30);
            long week = resultTime / (3600 * 24 * 7);
            long days =  resultTime / (3600 * 24);
            long hour = (resultTime % (3600 * 24)) / 3600;
            long minute = (resultTime % 3600) / 60;
            long second = (resultTime % 60) / 60;

            //0秒<= 刚刚 <60秒
            //60秒<= x分钟前 < 60分
            //60分<= y小时前<24小时
            //24小时<= 昨天 <2天
            //2天<= x天前 < 3天
            //3天及以上 yyyy-MM-dd
            String formatTimeStr = null;
            // Counts are checked from the largest unit down, and the first nonzero one decides. At
            // 30 days or more, and from 3 to 29 days, the base date is shown as yyyy-MM-dd.
            // Example: a 90,000 s gap gives days = 1 and the yesterday string; 7,500 s gives days
            // = 0, hour = 2, and hour_before with 2.
            if (day != 0) {// 相差一年
                formatTimeStr = formatTimeY.format(ci2.getTime());
                return formatTimeStr == null ? "" : formatTimeStr ;
            } else if (monthc != 0) {// 月

                formatTimeStr = formatTimeY.format(ci2.getTime());
                return formatTimeStr == null ? "" : formatTimeStr ;
            } else if (days != 0){
                if(days == 1){
                    return context.getString(R.string.yesterday);
                }else if(days == 2){
                    return String.format(context.getString(R.string.day_before),days);
                }
                formatTimeStr = formatTimeY.format(ci2.getTime());
                return formatTimeStr == null ? "" : formatTimeStr ;
            } else if (hour != 0) {
                if (hour == 1) {
                    return String.format(context.getString(R.string.hour_one), 1);
                } else {
                    return String.format(context.getString(R.string.hour_before),hour);
                }

            } else if (minute != 0) {
                if(minute == 1){
                    return String.format(context.getString(R.string.minute_one),1);
                }else{
                    return String.format(context.getString(R.string.minute_before), minute);
                }

            }else{
                return context.getString(R.string.text_just);
            }
        } catch (Exception e) {
            return "";
        }

    }

    /** the name some pages use for {@link #padTwoDigits(int)} (count display: 12.3K, 1.2M) */
    public static String formatCount(int count) {
        return padTwoDigits(count);
    }

    /** a text field's value as saved: {@link ClipboardUtils#formatText} */
    public static String formatText(String text) {
        return ClipboardUtils.formatText(text);
    }

    /**
     * The user's id can still be changed while it is the numeric one the server assigned (or
     * empty); a custom id, which has letters, is final.
     */
    public static boolean isModifiableId(String id) {
        return TextUtils.isEmpty(id) || TextUtils.isDigitsOnly(id);
    }

    /**
     * 格式化数量显示
     */
    public static String padTwoDigits(int time) {

        // Overseas branch. Counts under 10,000 print as they are, with negatives clamped to 0.
        // From 10,000 to 999,999 the count is divided by 1000 and gets a K suffix; from 1,000,000
        // up it is divided by a million and gets M. Exact multiples print whole, and others get
        // one decimal via %.1f in the default locale: 12000 gives 12K, 12345 gives 12.3K and
        // 1500000 gives 1.5M.
        if(RegionConfig.getInstance().isOverSeaOrNews()) {
            StringBuilder sb = new StringBuilder();
            if(time < 10000) {
                return sb.append(Math.max(0, time)).toString();
            } else if(time >= 10000 && time < 1000000) {
                return sb.append(time % 1000 == 0 ? time/1000 : String.format("%.1f", (float)time/1000)).append("K").toString();
            } else  {
                return sb.append(time % 1000000 == 0 ? time/1000000 : String.format("%.1f", (float)time/1000000)).append("M").toString();
            }
        } else {
            // Zero or negative counts give an empty string, and counts up to 9999 print plain.
            // Larger counts are divided by 10,000 (or by 100,000,000 from that value up) and
            // formatted with the DecimalFormat pattern held in the combs_wan, combs_wan2 or
            // combs_yi resource. For example, 25000 becomes 2.5 and passes through the combs_wan
            // pattern.
            if (time > 0) {

                if (time <= 9999) {
                    return String.valueOf(time);
                } else if (time >= 10000
                        && time < 1000000) {
                    return new DecimalFormat(String.valueOf(ResourceUtils
                            .getString(R.string.combs_wan)))
                            .format(time / 10000d);

                } else if (time >= 1000000
                        && time < 100000000) {
                    return new DecimalFormat(String.valueOf(ResourceUtils
                            .getString(R.string.combs_wan2)))
                            .format(time / 10000d);
                } else if (time >= 100000000) {
                    return new DecimalFormat(String.valueOf(ResourceUtils
                            .getString(R.string.combs_yi)))
                            .format(time / 100000000d);
                }
            }

            return "";
        }
    }

    /**
     * 格式化视频时间,类似1:45,3:25:00的格式
     *
     * @param maxDuration 总时间
     * @return 格式化后字符串，格式为1:55 1:35:55等格式
     */

    public static String formatDuration(int maxDuration) {
        // The leading unit is unpadded and later units take two digits: 45 gives 45, 630 gives
        // 10:30, 3725 gives 1:02:05 and 3600 gives 1:00:00.
        int hour = maxDuration / 3600;
        int minus = (maxDuration % 3600) / 60;
        int secondes = maxDuration % 60;

        StringBuilder sb = new StringBuilder(10);
        if (hour > 0) {
            sb.append(hour);
            sb.append(":");
        }

        if (hour > 0 || minus > 0) {
            sb.append(String.format(hour > 0 ? "%02d" : "%d", minus));
            sb.append(":");
        }
        sb.append(String.format(hour > 0 || minus > 0 ? "%02d" : "%d", secondes));

        return sb.toString();
    }

    public static void main(String[] args){
        System.out.println(formatDuration(630));
    }

    /**
     * Inserts a separator every three digits from the right, working on the decimal string;
     * nothing is inserted below four characters. A length that is an exact multiple of three takes
     * the first branch, which joins groups with the full-width comma '，'. Other lengths put mod
     * leading digits first and join with ','. Example: 123456 gives 123，456 and 1234567 gives
     * 1,234,567.
     */
    public static String formatThousands(int count){
      String rst=count+"";
        StringBuilder buff=new StringBuilder();
        if(rst.length()>3){
            int mod=rst.length()%3;
            if(mod==0){
                mod=3;
            }
            int sn=rst.length()/3;
            if(sn*3==rst.length()) {
                buff.append(rst.substring(0,3));
                for (int i = 1; i < sn; i++) {
                    buff.append("，");
                    int st=i * 3;
                    buff.append(rst.substring(st, st + 3));
                }
            }
            else{
                buff.append(rst.substring(0, mod));
                for (int i = 0; i < sn; i++) {
                    buff.append(",");
                    int st=mod + (i * 3);
                    buff.append(rst.substring(st, st + 3));
                }

            }
            rst=buff.toString();
        }
        return rst;
    }

    /**
     * 超过99999时按万为单位格式化
     */
    public static String formatWithPattern(String pattern, int count) {
        // Zero and negative counts give "0". From 100,000 up, the count is divided by 10,000 with
        // integer truncation and passed to the pattern as an int, so 123,456 supplies 12.
        if (count > 0) {

            if (count <= 99999) {
                return String.valueOf(count);
            } else if (count >= 100000) {
                return String.format(pattern, (count / 10000));
            }

        }

        return "0";
    }

    /**
     * 查询Span高亮自定义颜色
     */
    public static SpannableStringBuilder highlightMatches(String htmlText, String pattern, int colorResourceId) {
        // Compiles pattern as a regular expression and colors every match. The third argument goes
        // straight into ForegroundColorSpan, so it must be a color value, not a resource id. An
        // invalid pattern is caught and printed, and the text comes back without spans.
        SpannableStringBuilder ssb = new SpannableStringBuilder(htmlText);
        try {
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(htmlText);
            while (m.find()) {
                ForegroundColorSpan fcs = new ForegroundColorSpan(colorResourceId);
                ssb.setSpan(fcs, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
        return ssb;
    }


    public static void justifyText(final TextView textView, final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Posted so it runs after layout, when getWidth() is known. If the text is narrower than
        // the width inside the padding, trailing spaces are appended to fill that width, plus one
        // more. Example: 300 px available, 240 px of text and 10 px spaces give 7 spaces.
        textView.post(new Runnable() {
            @Override
            public void run() {
                TextPaint textPaint = textView.getPaint();
                float widthOfSpace = textPaint.measureText(" ");
                float widthOfText = textPaint.measureText(text);
                float widthOfAvailable = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                if (widthOfAvailable > widthOfText) {
                    int numSpace = (int) ((widthOfAvailable - widthOfText) / widthOfSpace + 1f);
                    StringBuilder stringBuilder = new StringBuilder(text.length() + numSpace);
                    stringBuilder.append(text);
                    for (int i = 0; i < numSpace; i++) {
                        stringBuilder.append(" ");
                    }
                    textView.setText(stringBuilder.toString());
                } else {
                    textView.setText(text);
                }
            }
        });
    }

    /**
     * 高亮返回内容
     *
     * @param searchResultTxt
     * @param iHightlightItem
     */
    public static boolean setHighlightText(TextView searchResultTxt,
                                        IHightlightItem iHightlightItem
            , String pattern) {

        // The pattern argument overrides the item's own highlight string. If both are empty,
        // nothing is set and false is returned.
        String content = iHightlightItem.getHightLightStr();
        if (TextUtils.isEmpty(pattern))
            pattern = content;
        if (TextUtils.isEmpty(pattern)) {
            return false;
        }
        // Highlights are marked in the text as <<<word>>>, and the regex captures each marked
        // piece whose inside contains no '<'. When both markers are present the method returns
        // true, even if nothing matched and the text is shown unchanged.
        if (pattern.contains("<<<") && pattern.contains(">>>")) {
            String patter = "<<<([^<]*)>>>";
            Pattern p = Pattern.compile(patter);
            Matcher m = p.matcher(pattern);
            SpannableStringBuilder spanStringBuilder = iHightlightItem.getSpannableStringBuilder();

            // The builder is made once and cached on the item through setSpannableStringBuilder.
            // Later calls reuse the cached builder even if pattern differs.
            if (spanStringBuilder == null) {
                spanStringBuilder = new SpannableStringBuilder(pattern);
                List<String> matchRst = new ArrayList<>();
                while (m.find()) {
                    matchRst.add(m.group(0));
                }
                int startRelative = -1;
                int currentStartAbsolute = -1;
                int currentEndAbsolute = -1;
                int offset;
                for (int i = 0; i < matchRst.size(); i++) {
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF5655"));

                    // 找到匹配的高亮文本的开始位置
                    currentStartAbsolute = pattern.indexOf(matchRst.get(i), startRelative);

                    // 肯呢个存在同样的字符串，这样会导致每次都找到第一个相同的字符串
                    // 所以这里要从上次的位置查询
                    startRelative = currentStartAbsolute + matchRst.get(i).length();

                    // 非第一次的话，需要剔除已经设置span的相同文本的重叠区域
                    offset = i * 6;
                    currentStartAbsolute = currentStartAbsolute - offset;

                    currentEndAbsolute = currentStartAbsolute + matchRst.get(i).length();
                    spanStringBuilder.setSpan(span, currentStartAbsolute, currentEndAbsolute,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                    // The span first covers the whole marked piece. Deleting '<<<' shifts '>>>'
                    // three places left, to end-6..end-3, and deleting that too leaves the
                    // INCLUSIVE_INCLUSIVE span around just the word. Example: a<<<b>>>c<<<d>>>
                    // becomes abcd with spans on b and d. The second match is found at 9 in the
                    // original, and the offset of 6 maps it to 3 in the builder.
                    spanStringBuilder.replace(currentStartAbsolute, currentStartAbsolute + 3, "");
                    spanStringBuilder.replace(currentEndAbsolute - 6, currentEndAbsolute - 3, "");

                }
                iHightlightItem.setSpannableStringBuilder(spanStringBuilder);
            }
            searchResultTxt.setText(spanStringBuilder);
            return true;
        } else {
            // Without markers the text is shown plain, and false tells the caller nothing was
            // highlighted.
            searchResultTxt.setText(pattern);
            return false;
        }

    }
    /**
     * 查询Span高亮，含点击事件
     *
     * @param htmlText 业务数据
     * @param actionPattern 正文的模式串
     */
    public static SpannableStringBuilder highlightClickable(final Context context, String htmlText,
                                                            String actionPattern,
                                                            final int colorResourceId,
                                                            final ClipboardUtils.OnSpanClickListener callback) {
        // actionPattern is matched literally and case-insensitively, and only its first occurrence
        // is colored. Unlike highlightMatches, this method resolves colorResourceId through
        // getResources().getColor, so here it is a resource id.
        SpannableStringBuilder ssb = new SpannableStringBuilder(htmlText);
        try {
            Pattern actionP = Pattern.compile(actionPattern, Pattern.LITERAL | Pattern.CASE_INSENSITIVE);
            Matcher actionM = actionP.matcher(htmlText);

            int actionStart = -1;
            int actionEnd = -1;

            if (actionM.find()) {
                // 正文点击事件
                actionStart = actionM.start();
                actionEnd = actionM.end();
                ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorResourceId)), actionM.start(), actionM.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The ClickableSpan covers the same range as the color. With no match the range stays
            // -1, setSpan throws, and the catch returns the text without a click span. Clicks
            // reach the span only if the TextView has a movement method such as
            // LinkMovementMethod.
            if (callback != null) {
                ssb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (callback != null) {
                            callback.onSpanClick();
                        }
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false); // 去掉下边的下划线
                        if (context != null)
                            ds.setColor(context.getResources().getColor(colorResourceId));
                    }
                }, actionStart, actionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
        return ssb;
    }

    /**
     * 查询并存在两个文本，第一个文本用于高亮，第二个文本高亮带点击事件
     *
     * @param htmlText
     * @param firstPattern 第一个高亮文本模式串，为空时不作处理
     * @param secondPattern 第二个高亮文本模式串，为空时不作处理（高亮文本需不包含第二个高亮串）
     */
    public static SpannableStringBuilder highlightTwoPatterns(String htmlText,
                                                              String firstPattern,
                                                              int colorRes,
                                                              String secondPattern,
                                                              final int colorResourceId,
                                                              final ActionCallback callback) {
        // Both patterns are regular expressions, and both color arguments are used directly as
        // color values. Every first-pattern match gets colorRes, and every second-pattern match
        // gets colorResourceId. One click span runs from the start of the first second-pattern
        // match to the end of the last, so it also covers any text between them. A null pattern,
        // or a callback with no second-pattern match, throws inside the try; the catch prints the
        // error and returns what has been styled so far.
        SpannableStringBuilder ssb = new SpannableStringBuilder(htmlText);
        try {
            Pattern p1 = Pattern.compile(firstPattern);
            Matcher m1 = p1.matcher(htmlText);
            while (m1.find()) {
                ForegroundColorSpan fcs = new ForegroundColorSpan(colorRes);
                ssb.setSpan(fcs, m1.start(), m1.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            Pattern p2 = Pattern.compile(secondPattern);
            Matcher m2 = p2.matcher(htmlText);

            int actionStart = -1;
            int actionEnd = -1;
            while (m2.find()) {
                // 正文点击事件
                if(actionStart == -1) {
                    actionStart = m2.start();
                }
                ssb.setSpan(new ForegroundColorSpan(colorResourceId), m2.start(), m2.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                actionEnd = m2.end();
            }
            if (callback != null) {
                ssb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (callback != null) {
                            callback.onAction();
                        }
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false); // 去掉下边的下划线
                        ds.setColor(colorResourceId);
                    }
                }, actionStart, actionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
        return ssb;
    }

    public interface ActionCallback {
        abstract public void onAction();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void copyToClipboard(Context context, String text) {
        if (TextUtils.isEmpty(text) || context == null) {
            return;
        }
        // API 11 and later use ClipData with the fixed label "label"; older versions fall back to
        // the text ClipboardManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager cmb = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", text);
            cmb.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager cm = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(text);
        }
    }

    /**
     *  截断文本达到预期长度
     * @param str   字符串本身
     * @param pain  画笔，需设置好字体大小
     * @param contentWidth  预期长度
     */

    public static String truncateToWidth(String str, Paint pain, float contentWidth) {
        // Measures prefixes that grow by one character until their width reaches contentWidth. An
        // exact fit keeps that prefix; otherwise the last character is dropped. Example with 10 px
        // per character and contentWidth 35: abcdef measures 60, the loop stops at i = 4 (40 px)
        // and returns abc. Each step re-measures from the start, so the cost grows with the square
        // of the length.
        String originalStr = str;
        int slen = str.length();
        if (pain.measureText(str) <= contentWidth) { // 若文字长度小于等于预设宽度,则直接返回该文字
            return str;
        }
        String resultStr = null;
        for (int i = 1; i <= slen; i++) {
            int res = Float.compare(pain.measureText(str, 0, i), contentWidth);
            if (res >= 0) {
                str = (String) str.subSequence(0, (res == 0) ? i : (i - 1));
                return str;
            } else if (i == slen) {
                resultStr = (String) originalStr.subSequence(0, i);
                if (!TextUtils.isEmpty(resultStr)) {
                    return resultStr;
                }
            }
        }

        return resultStr;

    }

    /**
     * 判断是否为数字
     */
    public static boolean isNumeric(String str) {
        // [0-9]* must match the whole string, so the empty string counts as numeric, while signs,
        // decimal points and non-ASCII digits do not.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * 如果是空则加一个空格
     */
    public static String emptyToSpace(String str) {
        if (ClipboardUtils.isEmpty(str)) {
            return " ";
        }
        return str;
    }

    /**
     * Non-numeric or empty input is treated as 0. Digit strings beyond int range make parseInt
     * throw.
     */
    public static String formatVideoDuration(Context context, String timeStr) {
        int time = 0;
        if (!TextUtils.isEmpty(timeStr) && isNumeric(timeStr)) {
            time = Integer.parseInt(timeStr);
        }
        // One of six resource formats is chosen: under 10 s, under 60 s, and then minutes below or
        // from 10 crossed with seconds below or from 10. Example: 125 gives minute 2 and seconds
        // 5, and uses video_duration_3 with (2, 5).
        if (time < 10) {
            return String.format(context.getString(R.string.video_duration_1), time);
        }
        if (time < 60) {
            return String.format(context.getString(R.string.video_duration_2), time);
        }
        int minute = time / 60;
        int seconds = time - (minute * 60);
        if (minute < 10) {
            if (seconds < 10) {
                return String.format(context.getString(R.string.video_duration_3), minute, seconds);
            }
            return String.format(context.getString(R.string.video_duration_4), minute, seconds);
        } else {
            if (seconds < 10) {
                return String.format(context.getString(R.string.video_duration_5), minute, seconds);
            }
            return String.format(context.getString(R.string.video_duration_6), minute, seconds);
        }
    }


    /**
     * 格式化时间前
     */
    public static String formatTimeAgo(Date date) {
        // Elapsed time from date to now, in whole seconds. Strings come from the context held by
        // DBFlow's FlowManager rather than from a Context parameter.
        long l = System.currentTimeMillis() - date.getTime();
        int secondes = (int) (l / 1000);
        if (secondes <= 0) {
            // A date up to now, or ahead of this clock, reads "just now".
            return FlowManager.getContext().getResources().getString(lab.com.commonview.R.string.text_just);
        } else if (secondes > 0 && secondes < 60) {
            return secondes + FlowManager.getContext().getResources().getString(lab.com.commonview.R.string.text_seconds_ago);
        } else if (secondes >= 60 && secondes < 3600) {
            return Math.max(secondes / 60, 1) + FlowManager.getContext().getResources().getString(lab.com.commonview.R.string.text_minute_ago);
        } else if (secondes >= 3600 && secondes < 86400) {
            return secondes / 3600 + FlowManager.getContext().getResources().getString(lab.com.commonview.R.string.text_hour_ago);
        } else if (secondes < 30 * 86400) {
            return secondes / 86400 + FlowManager.getContext().getResources().getString(lab.com.commonview.R.string.text_day_ago);
        } else if (secondes < 12 * 30 * 86400) {
            return secondes / (30 * 86400) + FlowManager.getContext().getResources().getString(lab.com.commonview.R.string.text_month_ago);
        } else {
            // Counts whole 360-day periods (12 months of 30 days).
            return secondes / (12 * 30 * 24 * 3600) + FlowManager.getContext().getResources().getString(lab.com.commonview.R.string.text_year_ago);
        }
    }

}
