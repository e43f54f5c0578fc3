/*
 * Contract for a registry that keeps plugin modules by id, installs a downloaded file as a given
 * version, uninstalls modules and reports install outcomes to registered listeners, with the
 * status and error codes below for those outcomes.
 */
package tv.yixia.base.plugin;

import android.content.Context;
import android.support.annotation.NonNull;

import java.io.File;
import java.util.List;

public interface ModuleManager {

    int STATUS_OK = 1;

    int STATUS_ERROR = -1;

    // 模块下载失败
    int ERR_DOWNLOAD = -2000;

    // 模块安装失败
    int ERR_INSTALL = -2001;

    // 模块校验失败
    int ERR_VERIFY = -2002;

    // 模块解压失败
    int ERR_UNZIP = -2003;

    // 模块下载时网路异常
    int ERR_NETWORK = -2004;

    // 模块解析模块信息失败
    int ERR_PARSE = -2005;

    // 模块版本不匹配
    int ERR_VERSION = -2006;

    // 插件安装超时
    int ERR_TIMEOUT = -2007;


    void init(Context context);

    AbsModule getModule(String moduleId);

    List<AbsModule> getAllModules();

    void addModule(String moduleId, AbsModule module);

    /**
     * Installs the file at installFilePath as the given version of moduleId and returns whether
     * that succeeded.
     */
    boolean installModule(String moduleId, int version, File installFilePath);

    void uninstallModule(String moduleId);

    void monitorInstall(@NonNull InstallListener listener);

    void unmonitorInstall(@NonNull InstallListener listener);
}
