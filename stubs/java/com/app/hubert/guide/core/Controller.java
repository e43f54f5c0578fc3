package com.app.hubert.guide.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import com.app.hubert.guide.model.GuidePage;

/**
 * Stand-in for NewbieGuide's Controller, written from the app's callers: puts the guide layer over
 * the activity's content, moves through the pages and removes the layer after the last one. The
 * number of times a label has shown is kept in the "NewbieGuide" preferences.
 */
public class Controller {
    private static final String PREFS_NAME = "NewbieGuide";
    private final Builder builder;
    private ViewGroup parent;
    private GuideLayout currentLayout;
    private int current = -1;

    Controller(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        final SharedPreferences sp = builder.activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        final int shown = sp.getInt(builder.label, 0);
        if ((!builder.alwaysShow && shown >= builder.showCounts) || builder.guidePages.isEmpty()) {
            return;
        }
        parent = (ViewGroup) builder.activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Posted so the highlighted views have been laid out.
        parent.post(new Runnable() {
            @Override
            public void run() {
                sp.edit().putInt(builder.label, shown + 1).apply();
                if (builder.onGuideChangedListener != null) {
                    builder.onGuideChangedListener.onShowed(Controller.this);
                }
                showPage(0);
            }
        });
    }

    public void showPage(int index) {
        if (index < 0 || index >= builder.guidePages.size()) {
            return;
        }
        removeLayout();
        current = index;
        GuidePage page = builder.guidePages.get(index);
        currentLayout = new GuideLayout(builder.activity, page, this);
        parent.addView(currentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.onPageChangedListener != null) {
            builder.onPageChangedListener.onPageChanged(index);
        }
    }

    /**
     * Shows the next page, or removes the guide after the last one.
     */
    void showNextOrRemove() {
        if (current < builder.guidePages.size() - 1) {
            showPage(current + 1);
        } else {
            remove();
        }
    }

    public void remove() {
        if (currentLayout == null) {
            return;
        }
        removeLayout();
        if (builder.onGuideChangedListener != null) {
            builder.onGuideChangedListener.onRemoved(this);
        }
    }

    private void removeLayout() {
        if (currentLayout != null && currentLayout.getParent() != null) {
            ((ViewGroup) currentLayout.getParent()).removeView(currentLayout);
        }
        currentLayout = null;
    }

    public View getCurrentLayout() {
        return currentLayout;
    }
}
