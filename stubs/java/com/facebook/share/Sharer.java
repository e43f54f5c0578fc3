package com.facebook.share;

/**
 * Stand-in for the Facebook SDK's Sharer and its Result: the post a share created.
 */
public interface Sharer {

    final class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
