package com.video.publish.draft;

import android.os.Handler;
import android.os.Looper;

import com.lanvevio.core.publish.DraftCallback;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import video.perfection.com.commonbusiness.db.DraftModel;

/**
 * Stand-in for the publish module's DraftManager (com.video.publish.draft), written from the app's
 * callers: the saved video drafts (the DraftModel table). loadDrafts reads them off the main thread
 * and tells the callback, on the main thread, how many there are and which is the newest (null when
 * there is none); a failed read is reported as onRefresh. saveDraft and deleteDraft write the table
 * off the main thread.
 */
public class DraftManager {
    private static final DraftManager INSTANCE = new DraftManager();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static DraftManager getInstance() {
        return INSTANCE;
    }

    public void loadDrafts(final DraftCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<DraftModel> drafts = SQLite.select().from(DraftModel.class).queryList();
                    DraftModel newest = null;
                    for (DraftModel draft : drafts) {
                        if (newest == null || draft.get_id() > newest.get_id()) {
                            newest = draft;
                        }
                    }
                    final int count = drafts.size();
                    final DraftModel latest = newest;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDraftChanged(count, latest);
                        }
                    });
                } catch (Throwable t) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onRefresh();
                        }
                    });
                }
            }
        });
    }

    public void saveDraft(final String title, final String coverPath) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                DraftModel draft = new DraftModel();
                draft.videoTitle = title;
                draft.thumbnailPath = coverPath;
                draft.save();
            }
        });
    }

    public void deleteDraft(final String draftId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (DraftModel draft : SQLite.select().from(DraftModel.class).queryList()) {
                    if (String.valueOf(draft.get_id()).equals(draftId)) {
                        draft.delete();
                    }
                }
            }
        });
    }
}
