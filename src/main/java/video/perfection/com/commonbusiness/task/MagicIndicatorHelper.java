/*
 * Wires a MagicIndicator tab strip to a ViewPager. The two shorter entry points fill in defaults
 * and pass through to setupIndicatorFull. That method builds a CommonNavigator whose adapter makes
 * one colour-transition title per entry in titles and an optional coloured line indicator. It then
 * binds the indicator to the pager so page changes and taps stay in sync. Callers can adjust each
 * title after its defaults are set through OnTitleBindListener.
 */
package video.perfection.com.commonbusiness.task;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * 描述：MagicIndicator管理器
 */

public class MagicIndicatorHelper {

    /**
     * Default colours: normal first, then selected. No third colour is passed, so the line
     * indicator keeps its own colour.
     */
    public static void setupIndicator(final Context context,
                                      final List<String> titles,
                                      final ViewPager pager,
                                      final MagicIndicator indicator,
                                      final OnTitleBindListener binder) {
        // The normal colour is the selected colour with an extra alpha byte, since
        // Color.parseColor reads eight hex digits as #AARRGGBB.
        setupIndicatorWithColors(context, titles, pager, indicator,
                new int[]{Color.parseColor("#771C1E2D"), Color.parseColor("#1C1E2D")}, binder);
    }


    /**
     * @param context   上下文
     * @param titles    tab数据源
     * @param pager     ViewPager
     * @param indicator MagicIndicator指示器
     * @param colors    颜色集合
     * @param binder    接口监听
     */
    public static void setupIndicatorWithColors(final Context context,
                                                final List<String> titles,
                                                final ViewPager pager,
                                                final MagicIndicator indicator,
                                                final int[] colors,
                                                final OnTitleBindListener binder) {
        // Defaults to text size 17, padded titles and adjust mode off.
        setupIndicatorFull(context, titles, pager, indicator, colors, 17, binder, true, false);
    }

    /**
     * @param context         上下文
     * @param titles          tab数据源
     * @param pager           ViewPager
     * @param indicator       MagicIndicator指示器
     * @param colors          颜色集合
     * @param textSize        文字大小
     * @param binder          接口监听
     * @param padded          是否显示padding间距,为false时注意设置文字间的margin
     * @param adjustNavigator 是否采用自适应方式
     */
    public static void setupIndicatorFull(final Context context,
                                          final List<String> titles,
                                          final ViewPager pager,
                                          final MagicIndicator indicator,
                                          final int[] colors,
                                          final int textSize,
                                          final OnTitleBindListener binder,
                                          final boolean padded,
                                          final boolean adjustNavigator) {
        // Nothing is set up without both a pager and an indicator. titles is not checked and must
        // be non-null.
        if (null == pager || null == indicator) {
            return;
        }
        net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator commonNavigator =
                new net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator(context);
        commonNavigator.setAdjustMode(adjustNavigator);
        commonNavigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from titles, so the list should match the pager's pages.
                return titles.size();
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView getTitleView(Context context, final int i) {
                net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView colorTransitionPagerTitleView =
                        new net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView(context);
                // Title colours apply only when at least two colours are given. Index 0 is the
                // normal colour and index 1 the selected colour.
                if (colors != null && colors.length >= 2) {
                    colorTransitionPagerTitleView.setNormalColor(colors[0]);
                    colorTransitionPagerTitleView.setSelectedColor(colors[1]);
                }
                if (padded == true) {
                    // Fixed horizontal padding of 24 and 17. When padded is false, spacing between
                    // titles is left to the caller.
                    colorTransitionPagerTitleView.setHorizontalPadding(24, 17);
                }
                colorTransitionPagerTitleView.setText(titles.get(i));
                colorTransitionPagerTitleView.setTextSize(textSize);
                colorTransitionPagerTitleView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap jumps straight to page i without a smooth scroll.
                        pager.setCurrentItem(i, false);
                    }
                });
                // The binder runs last, so it can override anything set above.
                if (null != binder) {
                    binder.onBindTitle(colorTransitionPagerTitleView, i);
                }
                return colorTransitionPagerTitleView;
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator getIndicator(Context context) {
                net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator lineIndicator =
                        new net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator(context);
                // An optional third colour tints the underline paint.
                if (colors != null && colors.length >= 3) {
                    lineIndicator.getPaint().setColor(colors[2]);
                }
                return lineIndicator;
            }
        });

        indicator.setNavigator(commonNavigator);
        // Binding forwards pager scroll and selection events to the indicator.
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(indicator, pager);
    }

    /**
     * Receives each title view with its index after the defaults above are applied.
     */
    public interface OnTitleBindListener {
        void onBindTitle(net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView simplePagerTitleView, int index);
    }
}
