/*
 * Draws one guide page: the layer is painted in its own canvas layer, and each highlight is
 * cleared out of it so that the views beneath show through. The page layout is drawn on top, and
 * clicks hand control back to the Controller.
 */
package com.app.hubert.guide.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;

/**
 * Stand-in for NewbieGuide's GuideLayout, written from the app's callers: one guide page drawn as
 * a coloured layer with holes over the highlighted views and the page layout on top. A click on
 * one of the page's ids (or anywhere, if the page allows it) moves on.
 */
class GuideLayout extends FrameLayout {
    private static final int DEFAULT_BACKGROUND = 0xb2000000;
    private final GuidePage page;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    GuideLayout(Context context, GuidePage page, final Controller controller) {
        super(context);
        this.page = page;
        setWillNotDraw(false);
        setClickable(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        View.OnClickListener next = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.showNextOrRemove();
            }
        };
        if (page.getLayoutResId() != 0) {
            View content = LayoutInflater.from(context).inflate(page.getLayoutResId(), this, false);
            addView(content);
            if (page.getClickToDismissIds() != null) {
                for (int id : page.getClickToDismissIds()) {
                    View target = content.findViewById(id);
                    if (target != null) {
                        target.setOnClickListener(next);
                    }
                }
            }
            if (page.getOnLayoutInflatedListener() != null) {
                page.getOnLayoutInflatedListener().onLayoutInflated(content, controller);
            }
        }
        if (page.isEverywhereCancelable()) {
            setOnClickListener(next);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(page.getBackgroundColor() == 0 ? DEFAULT_BACKGROUND : page.getBackgroundColor());
        for (HighLight highLight : page.getHighLights()) {
            RectF rect = highLight.getRectF(this);
            if (highLight.getShape() == HighLight.Shape.CIRCLE) {
                canvas.drawCircle(rect.centerX(), rect.centerY(), Math.max(rect.width(), rect.height()) / 2, clearPaint);
            } else {
                canvas.drawRoundRect(rect, highLight.getRound(), highLight.getRound(), clearPaint);
            }
        }
        canvas.restoreToCount(saved);
        super.onDraw(canvas);
    }
}
