package com.daldevik.player2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import video.perfection.com.commonbusiness.model.CommentBean;

/**
 * Singleton cache of comment data, stored under a key and handed back once
 */
public class CommentCache {
    /** One-shot flag, cleared when consumed */
    private boolean pending;

    /** Cached comment data */
    private List<CommentBean> comments;

    /** Text stored together with the comments */
    private String content;

    /** Key the cached data belongs to */
    private String key;

    private CommentCache() {
    }

    private static class Holder {
        private static CommentCache INSTANCE = new CommentCache();
    }

    public static CommentCache getInstance() {
        // INSTANCE is created when Holder loads, so this branch only runs if it was set to null.
        if (Holder.INSTANCE == null) {
            synchronized (CommentCache.class) {
                if (Holder.INSTANCE == null) {
                    Holder.INSTANCE = new CommentCache();
                }
            }
        }
        return Holder.INSTANCE;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void reset() {
        pending = false;
        comments = null;
        content = null;
        key = null;
    }

    /**
     * Returns true at most once per setPending(true).
     */
    public boolean consumePending() {
        if (pending) {
            pending = false;
            return true;
        }
        return false;
    }

    /** Store comment state under the given key */
    public void store(String key, List<CommentBean> list, String content) {
        this.key = key;
        this.content = content;
        // A null or empty list leaves any previously stored comments in place.
        if (list != null && !list.isEmpty()) {
            this.comments = new ArrayList<>(list);
        }
    }

    /** Restore comment state for the given key. Previous data is cleared regardless of match */
    public String restore(String targetKey, List<CommentBean> list) {
        String result = "";
        // TextUtils.equals treats two nulls as equal, so a null target matches an unset key.
        if (TextUtils.equals(targetKey, this.key)) {
            if (comments != null && !comments.isEmpty()) {
                // The caller's list must be non-null whenever the key matches and comments exist.
                list.addAll(comments);
            }
            result = content;
        }
        // Clear regardless of match
        comments = null;
        // After restore content is the empty string, while reset leaves it null.
        content = "";
        key = null;
        return result;
    }
}
