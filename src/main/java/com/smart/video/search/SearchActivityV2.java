/*
 * Hosts a search screen that switches between a hot key and history fragment and a result
 * fragment, driven by a small state machine of focus, typing and submit. A query submitted from
 * the keyboard, the cancel text or openSearch goes through search. search stores it in
 * pendingQuery, moves to STATE_RESULT, shows the result fragment and saves history. Focusing or
 * emptying the input returns to typing and brings the hot key fragment back. pendingQuery is saved
 * with the instance state so a recreated activity reopens its results, and a hot_word intent extra
 * starts a search at once.
 */
package com.smart.video.search;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.smart.video.R;

import java.util.List;

import video.perfection.com.commonbusiness.base.BaseRxActivity;
import video.perfection.com.commonbusiness.model.v1.SearchHotKeyWrap;
import video.perfection.com.commonbusiness.statistics.StatisticBuilder;
import video.perfection.com.playermodule.player.SearchHintRotator;
import video.yixia.tv.lab.system.ConfigValues;

public class SearchActivityV2 extends BaseRxActivity implements View.OnFocusChangeListener,
        TextView.OnEditorActionListener, SearchContract.SearchView {

    /**
     * Bundle key for pendingQuery. A null value on restore means no results were showing.
     */
    public static final String SAVE_KEY = "SAVE_SEARCH_CONTENT";
    @BindView(R.id.title_area)
    RelativeLayout titleArea;
    @BindView(R.id.title_back_img)
    ImageView titleBackImg;
    @BindView(R.id.layout_title_split_line)
    FrameLayout layoutTitleSplitLine;
    @BindView(R.id.title_search_input_et)
    EditText titleSearchInputEt;
    @BindView(R.id.search_cancel_tx)
    TextView searchCancelTx;
    @BindView(R.id.search_hotkey_and_history_area)
    FrameLayout searchHotkeyAndHistoryArea;
    @BindView((R.id.search_frame_layout_area))
    FrameLayout searchFrameLayoutArea;
    @BindView(R.id.title_search_clear)
    ImageView titleSearchClear;
    public int titleMargin = 0;
    private static final String RESULT_FRAGMENT_TAG = "SearchActivity_searchResult";
    private static final String HOT_KEY_FRAGMENT_TAG = "SearchActivity_searchHotKeyAndHistory";
    private SearchResultFragment resultFragment;
    private SearchHotKeyAndHistoryFragment hotKeyFragment;
    private String pendingQuery;
    /**
     * STATE_INITIAL is larger than every other state, so setState's currentState > STATE_TYPING
     * test treats the first move to focus or typing like leaving results.
     */
    private int currentState = STATE_INITIAL;
    public static final int STATE_INITIAL = 256;
    public static final int STATE_FOCUS = 1;
    public static final int STATE_TYPING = 2;
    public static final int STATE_SUBMIT = 3;
    public static final int STATE_RESULT = 4;
    private boolean hasSavedState = false;
    /**
     * Statistics source for the next search click: getPageDef by default, and 1 when the query is
     * the intent's hot word.
     */
    private int source = getPageDef();

    /**
     * Built in setupViews with the main-thread handler and the input field; showHotKeys passes it
     * only non-empty key lists.
     */
    private SearchHintRotator hotKeyPresenter;

    /**
     * Hot word from the intent. submitSearch reports a query equal to it with source 1.
     */
    private String lastHotWord = "";

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private SearchActivityV2.SearchInputWatcher inputWatcher;

    private String hotWord;
    private Unbinder unbinder;

    /**
     * Called through SearchContract. The text is set first so the box shows the keyword that
     * search then submits with the given source.
     */
    @Override
    public void openSearch(String keyword, int source) {
        this.source = source;
        titleSearchInputEt.setText(keyword);
        search(keyword);
    }

    @Override
    public String getCurrentKeyword() {
        return titleSearchInputEt == null ? "" : titleSearchInputEt.getText().toString();
    }

    @Override
    public void showHotKeys(List<SearchHotKeyWrap> keys) {
        // Does nothing before views are bound, or when the list is null or empty, so the rotator
        // is never given an empty list.
        if (titleSearchInputEt == null || keys == null || keys.isEmpty()) {
            return;
        }
        hotKeyPresenter.setKeywords(keys);
    }

    @Override
    public void onListScrolled() {
        setSoftInputVisible(titleSearchInputEt, false);
    }


    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Returns true only when text was actually removed. Setting empty text fires
     * SearchInputWatcher, which hides the results and returns to typing.
     */
    public boolean clearInput() {
        if (titleSearchInputEt != null && !TextUtils.isEmpty(titleSearchInputEt.getText().toString())) {
            titleSearchInputEt.setText("");
            return true;
        }
        return false;
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent event) {
        if (id == EditorInfo.IME_ACTION_SEARCH) {
            submitSearch();
            return true;
        }
        return false;
    }

    @interface SearchPageMarker {

    }

    public void submitSearch() {
        // If the box is empty and its hint equals the intent's hot word, the copied hint matches
        // lastHotWord and is reported with source 1; any other query uses getPageDef. An empty
        // query with an empty hint still reaches search, which then returns without doing
        // anything.
        String query = titleSearchInputEt.getText().toString().trim();
        // an empty input searches for the hint shown in the box
        if (TextUtils.isEmpty(query) && titleSearchInputEt.getHint() != null) {
            query = titleSearchInputEt.getHint().toString();
            if (!TextUtils.isEmpty(query)) {
                titleSearchInputEt.setText(query);
                titleSearchInputEt.setSelection(titleSearchInputEt.getText().length());
            }
        }
        if (!TextUtils.isEmpty(lastHotWord) && TextUtils.equals(lastHotWord, query)) {
            source = 1;
        } else {
            source = getPageDef();
        }
        search(query);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity_v2);
        // hotWord keeps the intent value for statistics and the first search; lastHotWord is only
        // compared in submitSearch.
        hotWord = lastHotWord = getIntent().getStringExtra("hot_word");
        ConfigValues.configure(this, true);
        unbinder = ButterKnife.bind(this);
        setupViews(savedInstanceState);
    }

    private void setupViews(Bundle savedInstanceState) {
        titleMargin = (int) getResources().getDimension(R.dimen.margin_15);
        titleSearchInputEt.addTextChangedListener(inputWatcher = new SearchInputWatcher());
        titleSearchInputEt.setOnFocusChangeListener(this);
        titleSearchInputEt.setOnEditorActionListener(this);
        hotKeyPresenter = new SearchHintRotator(mainHandler, titleSearchInputEt);
        // On recreation with a saved query, the result fragment is shown again and the method
        // returns before the keyboard opens. Otherwise the hot key fragment is shown first.
        hasSavedState = savedInstanceState != null;
        if (hasSavedState) {
            pendingQuery = savedInstanceState.getString(SAVE_KEY);
            if (pendingQuery == null) {
                showHotKeyFragment(true);
            } else {
                setState(STATE_RESULT);
                showResultFragment(true);
                return;
            }
        } else {
            showHotKeyFragment(true);
            // Applies the hot key transaction immediately, so that fragment is attached before
            // openSearch runs.
            getSupportFragmentManager().executePendingTransactions();
            if (!TextUtils.isEmpty(hotWord)) {
                openSearch(hotWord, 1);
                titleSearchInputEt.clearFocus();
                setSoftInputVisible(titleSearchInputEt, false);
                return;
            }
        }
        // Posted to the decor view, so the keyboard request and the move to STATE_FOCUS run after
        // onCreate has finished.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                setSoftInputVisible(titleSearchInputEt, true);
                setState(STATE_FOCUS);
            }
        });
    }

    /**
     * Reports the intent's hot word, not the submitted query, together with the current source.
     */
    private void reportSearchClick() {
        new StatisticBuilder().addParam("content_input", hotWord)
                .addParam("source", source)
                .setEventName("search_btn_click").sendCache();
    }

    /**
     * Reuses a result fragment already registered under its tag, as after recreation, and always
     * passes it pendingQuery before showing it. The first show replaces the area and adds a
     * back-stack entry; later calls only show or hide it. Commits allow state loss so calls made
     * after state saving do not throw.
     */
    private void showResultFragment(boolean show) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.bottom_enter, R.anim.bottom_exit);
        Fragment fragment = fm.findFragmentByTag(RESULT_FRAGMENT_TAG);
        if (fragment instanceof SearchResultFragment) {
            resultFragment = (SearchResultFragment) fragment;
        } else {
            resultFragment = new SearchResultFragment();
        }
        resultFragment.setSearchParams(pendingQuery, getPageDef());
        if (show) {
            if (!resultFragment.isAdded()) {
                ft.replace(R.id.search_frame_layout_area, resultFragment, RESULT_FRAGMENT_TAG);
                ft.addToBackStack(RESULT_FRAGMENT_TAG);
            } else {
                ft.show(resultFragment);
                resultFragment.setUserVisibleHint(true);
            }
            ft.commitAllowingStateLoss();
        } else {
            if (resultFragment.isAdded()) {
                ft.hide(resultFragment);
                resultFragment.setUserVisibleHint(false);
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Same reuse-by-tag pattern as the result fragment, but with no back-stack entry. This
     * activity is registered again as the fragment's SearchView on every call.
     */
    private void showHotKeyFragment(boolean show) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Fragment fragment = fm.findFragmentByTag(HOT_KEY_FRAGMENT_TAG);
        if (fragment instanceof SearchHotKeyAndHistoryFragment) {
            hotKeyFragment = (SearchHotKeyAndHistoryFragment) fragment;
        } else {
            hotKeyFragment = new SearchHotKeyAndHistoryFragment();
        }
        hotKeyFragment.setSearchView(this);
        if (show) {
            if (!hotKeyFragment.isAdded()) {
                ft.replace(R.id.search_hotkey_and_history_area, hotKeyFragment, HOT_KEY_FRAGMENT_TAG);
            } else {
                ft.show(hotKeyFragment);
                hotKeyFragment.setUserVisibleHint(true);
            }
            ft.commitAllowingStateLoss();
        } else {
            if (hotKeyFragment.isAdded()) {
                ft.hide(hotKeyFragment);
                hotKeyFragment.setUserVisibleHint(false);
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Back first closes visible results; the activity finishes only when none are visible.
     * Exceptions thrown along the way are caught and ignored.
     */
    private void handleBack() {
        try {
            if (hideResultFragment()) {
                return;
            }
            finish();
        } catch (Exception e) {

        }
    }

    /**
     * Clearing pendingQuery here makes a later onSaveInstanceState store null, so a recreated
     * activity opens on hot keys.
     */
    private boolean hideResultFragment() {
        if (resultFragment != null && resultFragment.isAdded() && resultFragment.isVisible()) {
            showResultFragment(false);
            showHotKeyFragment(true);
            resultFragment = null;
            pendingQuery = null;
            return true;
        }
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SAVE_KEY, pendingQuery);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        setSoftInputVisible(titleSearchInputEt, false);
    }

    @OnClick({R.id.title_back_img, R.id.search_cancel_tx, R.id.title_search_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_back_img:
                onBackPressed();
                break;
            case R.id.search_cancel_tx:
                submitSearch();
                break;
            case R.id.title_search_clear:
                clearInput();
                break;
        }
    }

    @Override
    public int getPageDef() {
        return 30;
    }

    /**
     * setState(STATE_RESULT) hides the hot keys before pendingQuery is set for showResultFragment
     * to read. Focus is cleared last so that touching the box again fires onFocusChange with focus
     * and brings the hot keys back.
     */
    private void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        if (titleSearchInputEt == null) {
            return;
        }
        setState(STATE_RESULT);
        pendingQuery = keyword;
        reportSearchClick();
        showResultFragment(true);
        setSoftInputVisible(titleSearchInputEt, false);
        if (hotKeyFragment != null) {
            hotKeyFragment.saveSearchHistory(keyword);
        }
        titleSearchInputEt.clearFocus();
    }


    /**
     * Gaining focus moves to STATE_TYPING, which from results shows the hot key list again. Losing
     * focus with an empty box shrinks the back icon to zero width.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            titleBackImg.animate().scaleX(1.0f).start();
            setState(STATE_TYPING);
        } else {
            if (titleSearchInputEt.getText().toString().isEmpty()) {
                titleBackImg.animate().scaleX(0.0f).start();
            }
        }
    }

    /**
     * Repeated states are ignored. Example: from STATE_RESULT (4), a move to STATE_TYPING (2) sees
     * 4 > 2, so it hides results, shows hot keys and resets the cancel text. From STATE_FOCUS (1)
     * to STATE_TYPING, nothing changes on screen. currentState is updated only after the switch.
     */
    public void setState(int state) {
        if (currentState == state) {
            return;
        }
        switch (state) {
            case STATE_FOCUS:
            case STATE_TYPING:
                if (currentState > STATE_TYPING) {
                    onResultVisibilityChanged(false);
                    showResultFragment(false);
                    showHotKeyFragment(true);
                    searchCancelTx.setText(R.string.str_102019);
                }
                break;
            case STATE_RESULT:
                showHotKeyFragment(false);
                titleSearchInputEt.setSelection(titleSearchInputEt.getText().length());
                break;
            case STATE_SUBMIT:
                onStateSubmit();
                break;
            default:
                break;
        }
        currentState = state;
    }

    @Override
    protected void setSoftInputVisible(final EditText editText, boolean visible) {
        super.setSoftInputVisible(editText, visible);
    }

    public void onResultVisibilityChanged(boolean visible) {

    }

    public void onStateSubmit() {

    }

    private class SearchInputWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Non-blank text shows the clear icon. Only a completely empty box hides the results and
         * returns to typing; whitespace alone keeps the results.
         */
        @Override
        public void afterTextChanged(Editable s) {
            String keyword = s.toString();
            if (keyword != null && keyword.trim().length() > 0) {
                titleSearchClear.setVisibility(View.VISIBLE);
            } else {
                titleSearchClear.setVisibility(View.GONE);
            }

            if (s.toString().isEmpty()) {
                hideResultFragment();
                setState(SearchActivityV2.STATE_TYPING);
            }
        }
    }

}
