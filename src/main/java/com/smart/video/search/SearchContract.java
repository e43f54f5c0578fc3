package com.smart.video.search;

import java.util.List;

import video.perfection.com.commonbusiness.base.BaseView;
import video.perfection.com.commonbusiness.base.presenter.BasePresenter;
import video.perfection.com.commonbusiness.base.presenter.PageHost;
import video.perfection.com.commonbusiness.model.v1.SearchHotKeyWrap;

public interface SearchContract {

    /**
     * Implemented by the search screen. Fragments use it to open a search with a page def, pass on
     * hot keys and report scrolling.
     */
    public interface SearchView extends PageHost {
        void openSearch(String keyword, int source);

        void showHotKeys(List<SearchHotKeyWrap> list);

        void onListScrolled();

        String getCurrentKeyword();
    }

    /**
     * Presenter base class tied to a SearchView.
     */
    abstract class BaseSearchPresenter extends BasePresenter<SearchView> {
        public BaseSearchPresenter(SearchView activeView, BaseView view) {
            super(activeView, view);
        }
    }
}
