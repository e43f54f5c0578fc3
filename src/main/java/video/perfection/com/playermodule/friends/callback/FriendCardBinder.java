package video.perfection.com.playermodule.friends.callback;

/**
 * Marks the friend and news feed cards (FriendsBaseCardViewImpl, FriendsBasePlayCardViewImpl,
 * NewsBaseCardViewImpl). Nothing calls through it.
 */
public interface FriendCardBinder {
}
