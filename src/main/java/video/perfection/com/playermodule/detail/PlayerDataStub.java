/*
 * An empty public class with no members or behavior.
 */
package video.perfection.com.playermodule.detail;

public class PlayerDataStub {}
