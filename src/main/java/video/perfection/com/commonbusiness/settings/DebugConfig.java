/*
 * Holds process-wide debug and environment switches as static fields, loaded from AppPreferences
 * by init and then read or changed through static getters and setters. init must run before the
 * getters mean anything. It caches whether the app is debuggable, reads each stored switch, and
 * picks the API domain and hands it to ApiClientFactory. On non-release channels it may then
 * override that domain with a stored developer environment. reset and setDevEnvs are the only
 * methods here that write to preferences; the other setters change memory only.
 */
package video.perfection.com.commonbusiness.settings;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.kg.v1.util.AppPreferences;

import java.util.List;

import tv.yixia.lib.net.http.json.JsonParser;
import tv.yixia.lib.net.http.json.ParameterizedTypeImpl;

import video.perfection.com.commonbusiness.network.ApiClientFactory;
import video.perfection.com.commonbusiness.model.v1.DevEnv;
import video.perfection.com.commonbusiness.region.RegionConfig;
import video.perfection.com.commonbusiness.task.ChannelUtil;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.playcorelib.PlayerCoreLib;

public class DebugConfig {

    /**
     * Each entry is a label, a space and @, followed by a base URL; resolveDomain keeps only the
     * part after @. The URLs are read once, when the class is loaded.
     */
    private static String[] envNames = {"正式环境 @" + ApiClientFactory.apiUrl,
            "测试环境 @" + ApiClientFactory.serverUrl()};

    private static boolean engineerMode;
    private static boolean debugMode;
    private static boolean eventPostSwitch;
    private static boolean loginDebugMode;
    private static boolean ignoreServerConfig;
    private static boolean playMp4PreCache;
    private static boolean overridden;
    private static String dataDomain;
    /**
     * Boxed so that null can mean not yet checked. checkDebuggable fills it once, and isDebuggable
     * treats null as false.
     */
    private static Boolean debuggable = null;
    private static boolean useLocalSo;
    private static String localSoAddress;
    private static List<DevEnv> devEnvs;
    private static boolean debugInfo;

    /**
     * -1 is the default read by init and makes applyEnvDomain choose the domain by
     * eventPostSwitch. -2 marks a custom environment for isCustomEnv, and 0 and 1 index envNames.
     */
    private static int envIndex;
    private static int devEnvIndex;

    public static void init(Context context) {
        // Must come first, because loginDebugMode below reads isDebuggable, which is false until
        // this runs.
        DebugConfig.checkDebuggable(context);
        // debug mode
        engineerMode = AppPreferences.getInstance().getBoolean("engineer_mode_switch", Boolean.FALSE);
        // True if Logger was already in debug or the stored switch is on; the result is pushed
        // back to Logger so that both agree.
        debugMode = Logger.isDebugEnabled() || AppPreferences.getInstance().getBoolean("debug_mode", Boolean.FALSE);
        dataDomain = AppPreferences.getInstance().getString("data_domain", "");
        Logger.setDebugEnabled(debugMode);

        // event post domain switcher
        eventPostSwitch = AppPreferences.getInstance().getBoolean("event_post_switch", Boolean.FALSE);

        // login debug mode
        loginDebugMode = DebugConfig.isDebuggable() || AppPreferences.getInstance().getBoolean("login_debug_mode", Boolean.FALSE);

        // ignore server config
        ignoreServerConfig = AppPreferences.getInstance().getBoolean("ignore_server_config_debug_mode", Boolean.FALSE);

        // play mp4 pre cache
        playMp4PreCache = AppPreferences.getInstance().getBoolean("play_mp4_pre_cache_switch", Boolean.FALSE);

        // use local so
        useLocalSo = AppPreferences.getInstance().getBoolean("use_local_so_switch", Boolean.FALSE);

        localSoAddress = AppPreferences.getInstance().getString("use_local_so_adress", "arm32");

        // Both default to -1. With nothing stored, applyEnvDomain falls back to the event post
        // switch and loadDevEnvs applies no developer environment.
        envIndex = AppPreferences.getInstance().getInt("event_env_index", -1);
        devEnvIndex = AppPreferences.getInstance().getInt("event_env_index2", -1);

        debugInfo = AppPreferences.getInstance().getBoolean("debug_info", Boolean.FALSE);

        // Runs after every switch is read, since it depends on envIndex and eventPostSwitch.
        // loadDevEnvs runs after it so that a developer environment can replace the domain set
        // here.
        applyEnvDomain();

        // Developer environments are loaded only when ChannelUtil reports a non-release channel;
        // otherwise devEnvs stays null.
        if (ChannelUtil.isNoRelease()) {
            loadDevEnvs();
        }
    }

    private static void loadDevEnvs() {
        String envsDev = AppPreferences.getInstance().getString("envs-dev", "");
        // Parses the JSON list that setDevEnvs writes under the same key.
        devEnvs = JsonParser.getInstance().fromJson(envsDev, new ParameterizedTypeImpl(List.class, new Class[]{DevEnv.class}));
        // Applied only when devEnvIndex points at a non-null entry with a non-empty seelyapi.
        // Otherwise the domain from applyEnvDomain stays in place.
        if (devEnvs != null && !devEnvs.isEmpty() && devEnvIndex >= 0 && devEnvs.size() > devEnvIndex && devEnvs.get(devEnvIndex) != null && !TextUtils.isEmpty(devEnvs.get(devEnvIndex).seelyapi)) {
            ApiClientFactory.applyDevEnv(devEnvs.get(devEnvIndex));
        }
    }

    private static void applyEnvDomain() {
        // Only indexes 0 and 1 pick a label; -1, -2 or any other value falls through to the URL
        // chosen by eventPostSwitch. For example, envIndex 1 picks the second label, which
        // resolveDomain turns into the URL serverUrl() returned when the class loaded.
        if (envIndex >= 0 && envIndex < envNames.length) {
            dataDomain = envNames[Math.max(0, Math.min(envIndex, envNames.length - 1))];
        } else {
            dataDomain = eventPostSwitch ? ApiClientFactory.serverUrl() : ApiClientFactory.apiUrl;
        }

        // Strips the label, so both branches hand a bare URL to ApiClientFactory.
        dataDomain = resolveDomain(dataDomain);

        ApiClientFactory.switchEnvironment(eventPostSwitch, dataDomain);
    }

    public static String resolveDomain(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return "";
        }
        String[] temp = domain.split("@");
        if (temp != null && temp.length == 2) {
            domain = temp[1];
        }
        return domain;
    }

    public static final String[] getEnvNames() {
        return envNames;
    }

    public static final boolean isCustomEnv() {
        // Only -2 counts as custom; the -1 default from init does not.
        return envIndex == -2;
    }

    public static final int getEnvIndex() {
        return envIndex;
    }

    /**
     * Changes memory only. No domain is reapplied here, and init reloads the index from the
     * event_env_index preference.
     */
    public static void setEnvIndex(int envIndex) {
        DebugConfig.envIndex = envIndex;
    }

    /**
     * Persists false for debug_mode, event_post_switch, login_debug_mode,
     * play_mp4_pre_cache_switch, use_local_so_switch and ignore_server_config_debug_mode, so the
     * next init starts from those defaults. Engineer mode, debug_info and both env indexes are
     * left as stored.
     */
    public static void reset() {
        engineerMode = Boolean.FALSE;
        debugMode = Boolean.FALSE;
        eventPostSwitch = Boolean.FALSE;
        loginDebugMode = Boolean.FALSE;
        ignoreServerConfig = Boolean.FALSE;
        playMp4PreCache = Boolean.FALSE;
        overridden = Boolean.FALSE;
        useLocalSo = Boolean.FALSE;
        // In memory the address becomes empty, while the stored value goes back to arm32, the same
        // default init uses.
        localSoAddress = "";

        DebugConfig.dataDomain = "";
        AppPreferences.getInstance().putBoolean("debug_mode", Boolean.FALSE);
        AppPreferences.getInstance().putBoolean("event_post_switch", Boolean.FALSE);
        // Switches the client with the event post switch off and the just-cleared domain.
        ApiClientFactory.switchEnvironment(Boolean.FALSE, DebugConfig.dataDomain);
        Logger.setDebugEnabled(Boolean.FALSE);
        AppPreferences.getInstance().putBoolean("login_debug_mode", Boolean.FALSE);
        AppPreferences.getInstance().putBoolean("play_mp4_pre_cache_switch", Boolean.FALSE);
        AppPreferences.getInstance().putBoolean("use_local_so_switch", Boolean.FALSE);
        AppPreferences.getInstance().putString("use_local_so_adress", "arm32");
        AppPreferences.getInstance().putBoolean("ignore_server_config_debug_mode", Boolean.FALSE);
    }

    private static void checkDebuggable(Context context) {
        if (debuggable == null) {
            // Tests the FLAG_DEBUGGABLE bit of the app's flags; a missing ApplicationInfo counts
            // as not debuggable.
            debuggable = context.getApplicationInfo() != null
                    && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
    }

    public static String getDataDomain() {
        return dataDomain;
    }

    public static void setDataDomain(String domain) {
        DebugConfig.dataDomain = domain;
    }

    public static boolean isEngineerMode() {
        return engineerMode;
    }

    public static void setEngineerMode(boolean engineerMode) {
        DebugConfig.engineerMode = engineerMode;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Unlike the other setters, this one also pushes the value to Logger and PlayerCoreLib, but it
     * does not store it in preferences.
     */
    public static void setDebugMode(boolean debugMode) {
        DebugConfig.debugMode = debugMode;
        Logger.setDebugEnabled(debugMode);
        PlayerCoreLib.getInstance().setDebugEnabled(debugMode);
    }

    public static boolean isEventPostSwitch() {
        return eventPostSwitch;
    }

    /**
     * Changes memory only; applyEnvDomain reads the switch only during init.
     */
    public static void setEventPostSwitch(boolean eventPostSwitch) {
        DebugConfig.eventPostSwitch = eventPostSwitch;
    }

    public static boolean isLoginDebugMode() {
        return loginDebugMode;
    }

    public static void setLoginDebugMode(boolean loginDebugMode) {
        DebugConfig.loginDebugMode = loginDebugMode;
    }

    public static boolean isIgnoreServerConfig() {
        return ignoreServerConfig;
    }

    public static void setIgnoreServerConfig(boolean ignoreServerConfig) {
        DebugConfig.ignoreServerConfig = ignoreServerConfig;
    }

    /**
     * False until init has run checkDebuggable.
     */
    public static boolean isDebuggable() {
        return debuggable == null ? false : debuggable;
    }

    public static boolean isPlayMp4PreCache() {
        return playMp4PreCache;
    }

    public static void setPlayMp4PreCache(boolean playMp4PreCache) {
        DebugConfig.playMp4PreCache = playMp4PreCache;
    }

    public static boolean isUseLocalSo() {
        return useLocalSo;
    }

    public static void setUseLocalSo(boolean useLocalSo) {
        DebugConfig.useLocalSo = useLocalSo;
    }

    public static String getLocalSoAddress() {
        return localSoAddress;
    }

    public static void setLocalSoAddress(String localSoAddress) {
        DebugConfig.localSoAddress = localSoAddress;
    }

    public static boolean isDebugInfo() {
        return debugInfo;
    }

    public static void setDebugInfo(boolean debugInfo) {
        DebugConfig.debugInfo = debugInfo;
    }

    /**
     * Stays null until loadDevEnvs (non-release channels only) or setDevEnvs assigns it.
     */
    public static List<DevEnv> getDevEnvs() {
        return devEnvs;
    }

    /**
     * Keeps the list in memory and writes it as JSON to envs-dev, the key loadDevEnvs reads at the
     * next init.
     */
    public static void setDevEnvs(List<DevEnv> envs) {
        devEnvs = envs;
        String envsDev = JsonParser.getInstance().toJson(envs);
        AppPreferences.getInstance().putString("envs-dev", envsDev);
    }

    public static int getDevEnvIndex() {
        return devEnvIndex;
    }

    public static void setDevEnvIndex(int devEnvIndex) {
        // The index is stored even when it is out of range; the checks below only guard the list
        // lookup.
        DebugConfig.devEnvIndex = devEnvIndex;
        if (devEnvs == null || devEnvs.isEmpty()) {
            return;
        }
        if (devEnvIndex < 0 || devEnvIndex >= devEnvs.size()) {
            return;
        }
        DevEnv devEnv = devEnvs.get(devEnvIndex);
        // Only in this region mode does choosing an environment set eventPostSwitch. It becomes
        // true when logApi matches the fixed log URL, ignoring case, with or without that URL's
        // trailing slash. A logApi equal to the URL minus its slash fails the first test but
        // passes the second, while a null logApi fails both and gives false.
        if (RegionConfig.getInstance().isOverSeaOrNews()) {
            eventPostSwitch = "https://log.videoapp.example/".equalsIgnoreCase(devEnv.logApi)
                    || "https://log.videoapp.example/".equalsIgnoreCase(devEnv.logApi + "/");
        }
    }

}
