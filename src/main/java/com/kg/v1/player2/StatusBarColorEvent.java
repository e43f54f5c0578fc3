package com.kg.v1.player2;

/**
 * Posted on EventBus when a page changes how the status bar should look: a tag (e.g. whether the
 * page is fully transparent) and, when given, the colour for it.
 */
public class StatusBarColorEvent {
    private final String tag;
    private final int color;

    public StatusBarColorEvent(String tag) {
        this(tag, 0);
    }

    public StatusBarColorEvent(String tag, int color) {
        this.tag = tag;
        this.color = color;
    }

    public String getTag() {
        return tag;
    }

    public int getColor() {
        return color;
    }
}
