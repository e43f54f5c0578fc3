/*
 * Works out the system notification title color by building a sample notification and inspecting
 * its rendered views, so callers can tell whether the notification background is dark. The result
 * is cached in a static field once a detection yields a color. Detection first applies the
 * notification's content view and looks for the title by id or by its known text. If applying
 * fails, it inflates the default layout and takes the color of the largest text.
 */
package com.smart.video.push;

import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取通知栏标题的主题色.
 */
public class NotificationTextColor {
    /**
     * 无效颜色.
     */
    public static final int NO_COLOR = -1;
    /**
     * 通过{@link Notification.Builder#setContentTitle(CharSequence)
     * setContentTitle(CharSequence)} 方法设置的文本.
     */
    private static final String TITLE_TEXT = "notification_title";
    /**
     * 颜色缓存.
     */
    private static int cachedColor = NO_COLOR;

    /**
     * 判断通知的背景是否比较暗.
     *
     * @param context 上下文
     */
    public static boolean isBackgroundDark(final Context context) {
        // The title color is read as a contrast to the background: a title far from black implies
        // a dark background, and an unknown color also answers true.
        int titleColor = getTitleColor(context);
        if (titleColor != NO_COLOR) {
            return !isColorSimilar(Color.BLACK, titleColor);
        } else {
            // 默认是白色
            return true;
        }
    }

    /**
     * 比较两个颜色是否相似.
     *
     * @param color1 颜色1
     * @param color2 颜色2
     * @return 是否相似
     */
    private static boolean isColorSimilar(int color1, int color2) {
        int diffLimit = 180; // limit for the color distance

        color1 |= 0xff000000; // change alpha to ff
        color2 |= 0xff000000; // change alpha to ff

        // difference for each color
        int diffR = Color.red(color1) - Color.red(color2);
        int diffG = Color.green(color1) - Color.green(color2);
        int diffB = Color.blue(color1) - Color.blue(color2);

        // This is the Euclidean distance in RGB. Black against a grey of 117 on each channel gives
        // sqrt(3 × 117²) ≈ 202.6, so they are not similar. A grey of 51 gives about 88.3, below
        // 180, so it counts as similar.
        return Math.sqrt(diffR * diffR + diffG * diffG + diffB * diffB) < diffLimit;
    }

    /**
     * 获取通知栏标题颜色.
     *
     * @param context 上下文
     * @return 通知栏标题颜色
     */
    public static int getTitleColor(final Context context) {
        try {
            // Detection reruns on each call while the cache still holds NO_COLOR, including after
            // an exception here.
            if (cachedColor == NO_COLOR) {
                cachedColor = detectTitleColor(context);
            }
        } catch (Exception e) {
        }

        return cachedColor;
    }

    /**
     * 获取当前通知栏标题颜色.
     *
     * @param context 上下文
     */
    private static int detectTitleColor(final Context context) {
        // Builder.build exists only from API 16, so older systems keep the cached value, which is
        // NO_COLOR on the first call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return cachedColor;
        }

        // 这里通过动态生成的方式返回RemoteView
        final Notification.Builder builder = new Notification.Builder(context);
        // The sample title is the marker that the tree search matches when the title id is absent.
        builder.setContentTitle(TITLE_TEXT);
        Notification notification = builder.build();
        try {
            ViewGroup group = (ViewGroup) notification.contentView.apply(context, new FrameLayout(context));
            TextView textView = (TextView) group.findViewById(android.R.id.title);
            if (textView == null) {
                // 遍历所有view，寻找Text view的颜色
                visitViews(group, new ViewVisitor() {
                    @Override
                    public void visit(final View view) {
                        if (view instanceof TextView) {
                            TextView container = (TextView) view;
                            if (TITLE_TEXT.equals(container.getText().toString())) {
                                cachedColor = container.getCurrentTextColor();
                            }
                        }
                    }
                });
            } else {
                cachedColor = textView.getCurrentTextColor();
            }
        } catch (Exception e) {
            // Any failure while applying or searching switches to inflating the default layout
            // directly.
            cachedColor = detectTitleColorFallback(context);
        }

        return cachedColor;
    }

    /**
     * 当无法动态生成系统的RemoteView的时候，则获取当前的默认标题颜色.
     *
     * @param context 上下文
     * @return 颜色
     */
    @RequiresApi(api = 16)
    private static int detectTitleColorFallback(final Context context) {
        try {
            Notification.Builder builder = new Notification.Builder(context);
            Notification notification = builder.build();
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // No title is set on this notification, so the color comes from the layout alone: the
            // title id if present, otherwise the largest text.
            int id = notification.contentView.getLayoutId();
            ViewGroup group = (ViewGroup) layoutInflater.inflate(id, null);
            TextView textView = (TextView) group.findViewById(android.R.id.title);
            if (textView == null) {
                return findTextColor(group);
            } else {
                return textView.getCurrentTextColor();
            }
        } catch (Exception e) {
            return NO_COLOR;
        }
    }

    /**
     * 遍历{@link View}树.
     *
     * @param view    根节点.
     * @param visitor 访问器
     */
    private static void visitViews(final View view, final ViewVisitor visitor) {
        if (view == null || visitor == null) {
            return;
        }

        // Pre-order depth-first walk: each view is visited before its children, and children are
        // visited in index order.
        visitor.visit(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                visitViews(group.getChildAt(i), visitor);
            }
        }
    }

    /**
     * 找到当前UI中最有可能的文本颜色.
     *
     * @param view 根节点
     * @return 标题颜色
     */
    private static int findTextColor(final View view) {
        if (view == null) {
            return NO_COLOR;
        }

        // 标题应该是最大的文本，不是吗？
        List<TextView> textColors = collectTextViews(view);
        // Integer.MIN_VALUE means no TextView was found, because an empty list never updates the
        // index.
        int textSize = indexOfLargestText(textColors);
        if (textSize != Integer.MIN_VALUE) {
            return textColors.get(textSize).getCurrentTextColor();
        }

        return NO_COLOR;
    }

    /**
     * 返回标题字体大小最大的view索引.
     *
     * @param textColors TextView列表
     * @return 索引
     */
    private static int indexOfLargestText(final List<TextView> textColors) {
        // Starting at Integer.MIN_VALUE as a float lets any real text size replace it.
        float max = Integer.MIN_VALUE;
        int maxIndex = Integer.MIN_VALUE;

        int index = 0;
        for (TextView textView : textColors) {
            // The strict comparison keeps the first of several equally large texts.
            if (max < textView.getTextSize()) {
                max = textView.getTextSize();
                maxIndex = index;
            }

            ++index;
        }

        return maxIndex;
    }

    /**
     * 收集指定View中所有的TextView.
     *
     * @param view 指定View
     * @return TextView列表
     */
    private static List<TextView> collectTextViews(final View view) {
        final List<TextView> list = new ArrayList<TextView>();
        visitViews(view, new ViewVisitor() {

            @Override
            public void visit(final View view) {
                if (view instanceof TextView) {
                    list.add((TextView) view);
                }
            }
        });
        return list;
    }

    /**
     * view树遍历器.
     */
    private interface ViewVisitor {
        /**
         * 访问指定view.
         *
         * @param view 待访问的
         */
        void visit(View view);
    }
}
