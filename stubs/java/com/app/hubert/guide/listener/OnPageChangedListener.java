package com.app.hubert.guide.listener;

/**
 * Stand-in for NewbieGuide's OnPageChangedListener: told the index of each guide page shown.
 */
public interface OnPageChangedListener {

    void onPageChanged(int page);
}
