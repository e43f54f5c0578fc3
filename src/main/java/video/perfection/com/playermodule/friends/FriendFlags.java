/*
 * Holds one private boolean named enabled; the class declares no methods.
 */
package video.perfection.com.playermodule.friends;

public class FriendFlags {

    private boolean enabled;

}
