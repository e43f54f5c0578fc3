/*
 * Describes one plugin module: its id, the installed and newly downloaded version codes, its zip
 * paths, and a base directory from which per-version install directories are built, while
 * subclasses supply the parse, install, upgrade, uninstall, init and cleanup steps.
 */
package tv.yixia.base.plugin;

import android.text.TextUtils;

import com.lanveto.util.Unobfuscatable;

import java.io.File;

public abstract class AbsModule implements Unobfuscatable {

    public String mId; // 插件id

    public int vCode; // 当前版本
    public int vNewCode; // 新下载的版本

    public String sourceZipPath;
    public String sourceNewZipPath;

    public String installPathDir;

    /**
     * 当前已安装版本的安装目录，否则返回空
     */
    public String getCurrentInstalledDir() {
        // The result is installPathDir plus the version and a separator, so installPathDir must
        // already end with a separator: "base/" with vCode 3 gives "base/3/". A zero or negative
        // vCode means nothing is installed, so null is returned.
        if (installPathDir != null && vCode > 0) {
            return installPathDir + vCode + File.separator;
        }
        return null;
    }

    /**
     * 新下载版本的安装目录，否则返回空
     */
    public String getCurrentNewInstalledDir() {
        if (installPathDir != null && vNewCode > 0) {
            return installPathDir + vNewCode + File.separator;
        }
        return null;
    }


    /**
     * Modules are equal when their mId strings match, with two null ids also counting as equal.
     * hashCode uses the same field, so a module can key hash collections by its id.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof AbsModule)) {
            return super.equals(o);
        }
        return TextUtils.equals(this.mId, ((AbsModule) o).mId);
    }

    @Override
    public int hashCode() {
        return mId == null ? 0 : mId.hashCode();
    }

    /**
     * 解析配置插件信息
     */
    public abstract boolean parseModuleInfo();
    /**
     * 安装时的逻辑
     */
    public abstract boolean install() ;

    /**
     * 更新安装时的逻辑
     */
    public abstract boolean upgrade();

    /**
     * 卸载时处理清理的逻辑
     */
    public abstract boolean uninstall() ;

    /**
     * 初始化时的逻辑
     */
    public abstract boolean init() ;

    /**
     * @return 用于插件自定义清理过期资源
     */
    public abstract boolean clearUnusedData();

}
