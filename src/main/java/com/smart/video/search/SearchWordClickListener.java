package com.smart.video.search;

public interface SearchWordClickListener {
    /**
     * Values for the first argument of onSearchWordClick. The second argument is the row position.
     */
    public static final int TYPE_HISTORY_ITEM = 1;
    public static final int TYPE_HOT_KEY = 2;
    public static final int TYPE_HISTORY_DELETE = 3;

    void onSearchWordClick(int type, int position);
}
