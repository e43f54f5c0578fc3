/*
 * Plain, unclickable span with no position and no card view.
 */
package com.smart.video.config;

/**
 * 用于显示一段普通文本.
 */
public class DisabledClickSpan extends CardSpan {

    public DisabledClickSpan() {
        super(-1, null);
        setClickable(false);
    }
}
