package com.smart.video;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.smart.video.search.SearchActivityV2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.StubServerRule;
import video.perfection.com.playermodule.e.ModuleProxy;

import static org.junit.Assert.assertFalse;
import static video.perfection.com.minemodule.MineTestSupport.waitFor;

/**
 * The first search after install shows its result tabs (videos, users); a hot word tapped
 * after a search searches again; the search is kept in the history, and the history is cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private static SearchActivityV2 openSearch(MainActivity main) {
        // the player module's search button goes through the app's bridge
        ModuleProxy.getInstance().openActivityByTag(main, null);
        return Robolectric.buildActivity(SearchActivityV2.class, AppTestSupport.next(main, SearchActivityV2.class))
                .setup().get();
    }

    private static boolean shows(View root, int listId, String word) {
        View list = root.findViewById(listId);
        if (list == null || !list.isShown()) {
            return false;
        }
        for (TextView item : AppTestSupport.find(list, TextView.class)) {
            if (item.getId() == R.id.search_hotkey_tv && word.contentEquals(item.getText())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void searchTabsHotWordsAndHistory() throws Exception {
        MainActivity main = AppTestSupport.launch().get();
        final SearchActivityV2 search = openSearch(main);
        final View screen = search.getWindow().getDecorView();
        EditText input = (EditText) search.findViewById(R.id.title_search_input_et);
        input.setText("dan");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> AppTestSupport.showsText(screen, "Dance challenge in the park"));
        // the Users tab waits for its keyword instead of failing a request without one
        assertFalse(AppTestSupport.showsText(screen, "Server error"));
        // the Users tab asks v1/search/user with the keyword
        final ViewPager tabs = (ViewPager) search.findViewById(video.perfection.com.playermodule.R.id.pager_content);
        tabs.setCurrentItem(1);
        waitFor(() -> AppTestSupport.showsText(screen, "ID: 100004"));

        // back on the Videos tab, a hot word searches again
        tabs.setCurrentItem(0);
        input.requestFocus();
        waitFor(() -> shows(screen, R.id.search_hotkey_listview, "noodle"));
        for (TextView word : AppTestSupport.find(screen.findViewById(R.id.search_hotkey_listview), TextView.class)) {
            if ("noodle".contentEquals(word.getText())) {
                word.performClick();
            }
        }
        waitFor(() -> AppTestSupport.showsText(screen, "Ten-minute noodle recipe"));

        final SearchActivityV2 again = openSearch(main);
        final View second = again.getWindow().getDecorView();
        waitFor(() -> shows(second, R.id.search_history_listview, "noodle"));
        again.findViewById(R.id.search_history_item_clear).performClick();
        waitFor(() -> !shows(second, R.id.search_history_listview, "noodle"));
    }

    /** The home search hint's hot word searches at once; its results are not covered by the hot words. */
    @Test
    public void aHotWordFromHomeShowsItsResultsWithoutTheHotWords() throws Exception {
        MainActivity main = AppTestSupport.launch().get();
        ModuleProxy.getInstance().openActivityByTag(main, "noodle");
        final SearchActivityV2 search = Robolectric.buildActivity(SearchActivityV2.class,
                AppTestSupport.next(main, SearchActivityV2.class)).setup().get();
        final View screen = search.getWindow().getDecorView();
        waitFor(() -> AppTestSupport.showsText(screen, "Ten-minute noodle recipe"));
        assertFalse(screen.findViewById(R.id.search_hotkey_listview).isShown());
    }

    /** A user the phone login creates has an ID, shown on my page and on the search Users card. */
    @Test
    public void aNewPhoneUsersIdOnMyPageAndInSearch() throws Exception {
        video.perfection.com.minemodule.MineTestSupport.loginAs(server, "639175550123");
        MainActivity main = AppTestSupport.launch().get();
        main.findViewById(R.id.main_tab_mine_ll).performClick();
        final View mine = main.getWindow().getDecorView();
        waitFor(() -> mine.findViewById(R.id.user_kandian_id_txt) != null
                && ((TextView) mine.findViewById(R.id.user_kandian_id_txt)).getText().toString().matches("ID: \\d+"));
        final String id = ((TextView) mine.findViewById(R.id.user_kandian_id_txt)).getText().toString();
        final SearchActivityV2 search = openSearch(main);
        EditText input = (EditText) search.findViewById(R.id.title_search_input_et);
        input.setText("user0123");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final int tabs = video.perfection.com.playermodule.R.id.pager_content;
        waitFor(() -> search.findViewById(tabs) != null);
        ((ViewPager) search.findViewById(tabs)).setCurrentItem(1);
        waitFor(() -> AppTestSupport.showsText(search.getWindow().getDecorView(), id));
    }
}
