/*
 * A named key/value store, "app_upgrade_config", built on Source, together with the key names the
 * update code reads and writes.
 */
package video.perfection.com.commonbusiness.update;

import com.kg.v1.util.AppContext;
import video.yixia.tv.lab.storage.Source;

public class UpdateConfig extends Source{
	// value format: <versionCode or -100>_<timestamp>_<count>
	public static final String tipStrategyKey = "show_update_tip_strategy";
	/**
	 * lastCheckKey holds the yyyyMMdd date written by shouldShowTip. The three task-id keys hold
	 * download ids as decimal strings, written by enqueueDownload.
	 */
	public static String lastCheckKey = "last_check_update";
	public static String ployUpdateIdKey = "ploy_update_id";
	public static String autoUpdateTaskIdKey = "auto_update_version_task_id";
	public static String forceUpdateTaskIdKey = "force_update_version_task_id";
	public static final String autoNewVersionShownKey = "auto_new_app_version_show";
	public static final String manualNewVersionShownKey = "manual_new_app_version_show";

	public UpdateConfig() {
		super(AppContext.getContext(), "app_upgrade_config");
	}

	/**
	 * Returns the shared store, creating it under the class lock if the holder's field is null.
	 */
	public static UpdateConfig getInstance() {
		if (InstanceHolder.instance == null) {
			synchronized (UpdateConfig.class) {
				if (InstanceHolder.instance == null) {
					InstanceHolder.instance = new UpdateConfig();
				}
			}
		}
		return InstanceHolder.instance;
	}

	private static class InstanceHolder {
		static UpdateConfig instance = new UpdateConfig();
	}
}
