package com.smart.video;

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

import static video.perfection.com.minemodule.MineTestSupport.waitFor;

/**
 * J41: a search is kept in the history, the history is cleared, and a hot word searches again and
 * shows the matching video.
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

    private static boolean showsText(View root, String text) {
        for (TextView view : AppTestSupport.find(root, TextView.class)) {
            if (view.isShown() && view.getText().toString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void historyIsKeptClearedAndSearchedAgain() throws Exception {
        MainActivity main = AppTestSupport.launch().get();
        SearchActivityV2 search = openSearch(main);
        EditText input = (EditText) search.findViewById(R.id.title_search_input_et);
        input.setText("cat");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        final SearchActivityV2 again = openSearch(main);
        final View second = again.getWindow().getDecorView();
        waitFor(() -> shows(second, R.id.search_history_listview, "cat") && shows(second, R.id.search_hotkey_listview, "noodle"));
        again.findViewById(R.id.search_history_item_clear).performClick();
        waitFor(() -> !shows(second, R.id.search_history_listview, "cat"));

        for (TextView word : AppTestSupport.find(second.findViewById(R.id.search_hotkey_listview), TextView.class)) {
            if ("noodle".contentEquals(word.getText())) {
                word.performClick();
            }
        }
        waitFor(() -> showsText(second, "Ten-minute noodle recipe"));
    }
}
