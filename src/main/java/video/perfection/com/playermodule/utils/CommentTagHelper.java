/*
 * Runs one of two actions depending on whether a player card's comment has a god-comment tag
 * greater than zero.
 */
package video.perfection.com.playermodule.utils;

import video.perfection.com.commonbusiness.model.CommentBean;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;

public class CommentTagHelper {

    /**
     * One chain is shared by all calls, and forPlayer overwrites its flag, so use the result
     * before the next forPlayer call.
     */
    private static ConditionChain chain = new ConditionChain();

    public static ConditionChain forPlayer(CardDataItemForPlayer item) {
        boolean enabled = false;
        // A null item or a null comment counts as disabled.
        if (item != null) {
            CommentBean item2 = item.getComment();
            enabled = item2 != null && item2.getGodCommentTag() > 0;
        }
        chain.setEnabled(enabled);
        return chain;
    }

    public static class ConditionChain {

        private boolean enabled = false;

        private ConditionChain() {
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * Returns the same chain so that ifEnabled and ifDisabled can be chained; exactly one of
         * the two runs its action.
         */
        public ConditionChain ifEnabled(Runnable r) {
            if (enabled) {
                r.run();
            }
            return this;
        }

        public ConditionChain ifDisabled(Runnable r) {
            if (!enabled) {
                r.run();
            }
            return this;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }
}
