/*
 * Concrete search presenter that only passes its two views to SearchContract.BaseSearchPresenter
 * and adds nothing of its own.
 */
package com.smart.video.search;

import video.perfection.com.commonbusiness.base.BaseView;

public class SearchResultAdapter extends SearchContract.BaseSearchPresenter {

    public SearchResultAdapter(SearchContract.SearchView view, BaseView baseView) {
        super(view, baseView);
    }
}
