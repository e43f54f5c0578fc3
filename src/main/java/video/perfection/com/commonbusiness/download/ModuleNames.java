/*
 * Four constant string identifiers for named modules, shared through this interface.
 */
package video.perfection.com.commonbusiness.download;

public interface ModuleNames {
    public static final String MODULE_XIAOKAXIU = "xiaokaxiu";
    public static final String MODULE_UGC = "ugc";
    public static final String MODULE_VIDEOMASTER = "videomaster";
    public static final String MODULE_PLAYER = "player";
}
