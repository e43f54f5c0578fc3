/*
 * Image view that can copy itself for use as a flying view, carrying over its drawable and layout
 * params.
 */
package com.kg.v1.subscriptionAnimation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ClonerImage extends ImageView implements ViewCloner {
    /**
     * Returns a fresh view from createClone instead of a field copy, and gives null rather than
     * throwing when the copy fails.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return createClone();
    }

    public ClonerImage(Context context) {
        super(context);
    }

    public ClonerImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClonerImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The copy shares the same Drawable and LayoutParams objects and gets none of the XML
     * attributes; any exception leaves null.
     */
    @Override
    public View createClone() {
        ClonerImage clone = null;
        try {
            clone = new ClonerImage(getContext());
            clone.setImageDrawable(getDrawable());
            clone.setLayoutParams(getLayoutParams());
        } catch (Exception e) {
        }
        return clone;
    }
}
