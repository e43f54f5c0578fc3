/*
 * Works against the DBFlow database the Robolectric application has already set up: saves, updates
 * and deletes, plus an asynchronous query awaited with CommonBusinessTests.waitFor. The upgrade
 * test tears FlowManager down and writes a version-8 file by hand with plain SQLiteDatabase. It
 * then re-initializes FlowManager from DatabaseConfigHolder, so the migration runs on that file.
 */
package video.perfection.com.commonbusiness;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import video.perfection.com.commonbusiness.db.DatabaseConfig;
import video.perfection.com.commonbusiness.db.DatabaseConfigHolder;
import video.perfection.com.commonbusiness.db.DraftModel;
import video.perfection.com.commonbusiness.db.DraftModelAdapter;
import video.perfection.com.commonbusiness.db.IndexFollowPageDataModel;
import video.perfection.com.commonbusiness.db.IndexFollowPageDataModelTable;
import video.perfection.com.commonbusiness.model.db.SearchModel;
import video.perfection.com.commonbusiness.model.db.SearchModel_Table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's database ("isee", version 9) as the Application sets it up: a round trip through
 * a table with an AUTOINCREMENT id, one keyed by a column, the asynchronous path, and the upgrade
 * from version 8.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void autoIncrementTableRoundTrip() {
        // The model is not saved until save(), so _id holds no row yet; the first save inserts a
        // row and assigns the id from the AUTOINCREMENT column.
        DraftModel draft = new DraftModel();
        draft.videoTitle = "first";
        draft.exportPath = "/sdcard/a.mp4";
        assertTrue(draft.save());
        assertTrue(draft.get_id() > 0);

        draft.videoTitle = "renamed";
        // With _id already set, this save updates the same row instead of adding one, which is why
        // exactly one row comes back below.
        draft.save();
        List<DraftModel> all = SQLite.select().from(DraftModel.class).queryList();
        assertEquals(1, all.size());
        assertEquals("renamed", all.get(0).videoTitle);
        assertEquals("/sdcard/a.mp4", all.get(0).exportPath);

        assertTrue(all.get(0).delete());
        // Looking up the deleted id through the generated ID column must find nothing.
        assertNull(SQLite.select().from(DraftModel.class).where(DraftModelAdapter.ID.eq(draft.get_id())).querySingle());
    }

    @Test
    public void keyedTableKeepsOneRowPerKeyAndAnswersAsync() throws Exception {
        // Saves dog(1,1), dog(2,2), cat(3,3). keyWord is the key, so the second dog replaces the
        // first, leaving cat with time 3 and dog with time 2 and count 2.
        for (int i = 1; i <= 3; i++) {
            SearchModel model = new SearchModel();
            model.keyWord = i == 3 ? "cat" : "dog";
            model.lastQueryTime = i;
            model.queryCount = i;
            model.save();
        }
        // false means descending, so the newest row, cat, comes first. The limit of 5 is larger
        // than the 2 rows there are.
        List<SearchModel> recent = SQLite.select().from(SearchModel.class)
                .orderBy(SearchModel_Table.lastQueryTime, false).limit(5).queryList();
        assertEquals(2, recent.size());
        assertEquals("cat", recent.get(0).keyWord);
        assertEquals(2, recent.get(1).queryCount);

        // A one-slot array, because the anonymous callback can only write to a final reference;
        // the callback fires off the test thread, so waitFor polls the slot.
        final SearchModel[] found = new SearchModel[1];
        SQLite.select().from(SearchModel.class).where(SearchModel_Table.keyWord.eq("dog")).async()
                .querySingleResultCallback(new QueryTransaction.QueryResultSingleCallback<SearchModel>() {
                    public void onSingleQueryResult(QueryTransaction transaction, SearchModel result) {
                        found[0] = result;
                    }
                }).execute();
        CommonBusinessTests.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return found[0] != null;
            }
        });
        // The dog row that survived is the one saved second, with lastQueryTime 2.
        assertEquals(2, found[0].lastQueryTime);

        SQLite.delete().from(SearchModel.class).where(SearchModel_Table.keyWord.eq("dog")).execute();
        // Only cat is left after the dog row is deleted.
        assertEquals(1, SQLite.selectCountOf().from(SearchModel.class).count());
    }

    @Test
    public void version8DatabaseGetsTheLoadTimeColumn() {
        Context context = RuntimeEnvironment.getApplication();
        // The open database is shut down first so that its file can be deleted and replaced.
        FlowManager.destroy();
        context.deleteDatabase(DatabaseConfig.PREFIX + ".db");
        SQLiteDatabase old = context.openOrCreateDatabase(DatabaseConfig.PREFIX + ".db", Context.MODE_PRIVATE, null);
        // The old schema has no loadTime column; the row with pageId 19 is what the migration must
        // keep.
        old.execSQL("CREATE TABLE `IndexFollowPageDataModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `pageId` INTEGER, `pageData` TEXT)");
        old.execSQL("INSERT INTO `IndexFollowPageDataModel`(`pageId`,`pageData`) VALUES (19, '[]')");
        // Version 8 is below DatabaseConfig.VERSION, so the init below sees an older file and runs
        // the upgrade.
        old.setVersion(8);
        old.close();

        FlowManager.init(new FlowConfig.Builder(context).addDatabaseHolder(DatabaseConfigHolder.class).build());
        IndexFollowPageDataModel kept = SQLite.select().from(IndexFollowPageDataModel.class)
                .where(IndexFollowPageDataModelTable.pageId.eq(19)).querySingle();
        assertEquals("[]", kept.getPageData());
        // The save and read-back of loadTime only work if the upgrade added that column.
        kept.setLoadTime(1234L);
        kept.save();
        assertEquals(1234L, SQLite.select().from(IndexFollowPageDataModel.class).querySingle().getLoadTime());
        // user_version must now equal the current version, or the next open would migrate again.
        Cursor cursor = FlowManager.getWritableDatabase(DatabaseConfig.class).rawQuery("PRAGMA user_version", null);
        assertTrue(cursor.moveToFirst());
        assertEquals(DatabaseConfig.VERSION, cursor.getInt(0));
        cursor.close();
        // DraftModel can be queried and has no rows, since the old file held only the one table.
        assertFalse(SQLite.select().from(DraftModel.class).hasData());
    }
}
