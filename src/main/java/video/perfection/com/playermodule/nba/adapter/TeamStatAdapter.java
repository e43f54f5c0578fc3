/*
 * Binds one team comparison stat row: a label, the away and home values, and two bars whose width
 * follows each value. Type 1 values are plain numbers and fill the bar at 150. Other types are
 * shown with a "%" suffix and fill the bar at 100. After a 300 ms delay, both bars grow from 0
 * over one second through animateWidth, which converts dp to pixels and sets the view width on
 * each frame.
 */
package video.perfection.com.playermodule.nba.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lab.com.commonview.recyclerview.CommonRecyclerAdapter;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.model.VideoSource;
import video.yixia.tv.lab.util.DensityUtils;

public class TeamStatAdapter extends CommonRecyclerAdapter<VideoSource> {

    /**
     * A value at or above its limit fills the bar; WIN_LIMIT applies to type 1 and LOSE_LIMIT to
     * every other type.
     */
    private final static int WIN_LIMIT = 150;
    private final static int LOSE_LIMIT = 100;
    /**
     * Full bar length; the percent is later passed to animateWidth as a dp width.
     */
    private final static double PERCENT_FULL = 100.0;

    public TeamStatAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder, final VideoSource data) {
        if (data == null) {
            return;
        }

        TextView awayTeamNumber = (TextView) holder.itemView.findViewById(R.id.away_team_number);
        final TextView awayTeamLength = (TextView) holder.itemView.findViewById(R.id.away_team_length);
        TextView statType = (TextView) holder.itemView.findViewById(R.id.stat_type);
        TextView homeTeamNumber = (TextView) holder.itemView.findViewById(R.id.home_team_number);
        final View homeTeamLength = holder.itemView.findViewById(R.id.home_team_length);

        statType.setText(data.getUrl());
        // getUrl carries the stat label, and getQuality and getFormat carry the away and home
        // values as strings.
        awayTeamNumber.setText(data.getType() == 1 ? data.getQuality() : (data.getQuality() + "%"));
        homeTeamNumber.setText(data.getType() == 1 ? data.getFormat() : (data.getFormat() + "%"));
        // new Handler() posts to the looper of the thread that calls bind, and the bars start 300
        // ms after binding.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Worked example: type 1 with value 75 gives 75 / 150 × 100 = 50; type 0 with
                // value 120 is at least 100, so it gives 100. Both values must parse as doubles.
                double awayPercent = Double.parseDouble(data.getQuality()) >= (data.getType() == 1 ? WIN_LIMIT : LOSE_LIMIT) ? PERCENT_FULL : (Double.parseDouble(data.getQuality()) / (data.getType() == 1 ? WIN_LIMIT : LOSE_LIMIT) * PERCENT_FULL);
                double homePercent = Double.parseDouble(data.getFormat()) >= (data.getType() == 1 ? WIN_LIMIT : LOSE_LIMIT) ? PERCENT_FULL : (PERCENT_FULL * (Double.parseDouble(data.getFormat()) / (data.getType() == 1 ? WIN_LIMIT : LOSE_LIMIT)));
                // The percent is cut to an int and used as a dp width, so a full bar is 100 dp.
                animateWidth(awayTeamLength, 0, (int) (awayPercent), 1000);
                animateWidth(homeTeamLength, 0, (int) (homePercent), 1000);
            }
        }, 300);
    }

    public void animateWidth(final View view, int startWidth, int width, int duration) {
        // Both ends are converted from dp to pixels before animating, so the animated value is in
        // pixels.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(DensityUtils.dip2px(context, startWidth), DensityUtils.dip2px(context, width)).setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int width = (Integer) valueAnimator.getAnimatedValue();
                // The width is written into the existing layout params, and requestLayout is
                // needed for the change to be measured and drawn.
                view.getLayoutParams().width = width;
                view.requestLayout();
            }
        });
        valueAnimator.start();
    }

    /**
     * Reads and writes a view's width through RelativeLayout params; setWidth casts the params, so
     * the view must sit in a RelativeLayout.
     */
    private static class BarWidthHolder {
        private View view;

        public BarWidthHolder(View view) {
            this.view = view;
        }

        public void setWidth(int width) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.width = width;
            view.setLayoutParams(params);
        }

        public int getWidth() {
            return view.getLayoutParams().width;
        }
    }
}
