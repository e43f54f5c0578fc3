package tv.yixia.base.plugin;

/**
 * Hears install results; a listener with a module id only hears about that module, one that
 * returns null about all of them.
 */
public interface InstallListener {
    void onInstallSuccess(String moduleId);

    void onInstallError(String moduleId, int errorCode);

    String getModuleId();
}
