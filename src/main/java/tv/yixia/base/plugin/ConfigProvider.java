package tv.yixia.base.plugin;

/**
 * Supplies the module update list: {@link #init} reads the stored copy, {@link #updateConfig}
 * asks the server, and listeners hear when a new list arrives.
 *
 * @param <T> the config type
 * @param <K> the key type of the config's entries
 */
public interface ConfigProvider<T, K> {

    interface ConfigListener<T> {
        void onUpdateConfig(T config);
    }

    T getConfig();

    void init();

    void updateConfig();

    void addListener(ConfigListener<T> listener);

    void removeListener(ConfigListener<T> listener);
}
