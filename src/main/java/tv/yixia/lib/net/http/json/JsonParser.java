/*
 * Wraps a single Gson instance behind a lazily created singleton, and each method forwards to that
 * instance, so parsing and writing share one configuration.
 */
package tv.yixia.lib.net.http.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * The app's one Gson: parses server and cached JSON and writes JSON for caches and requests.
 */
public final class JsonParser {

    private final Gson gson = new Gson();

    private JsonParser() {
    }

    /**
     * The holder class is initialised on the first getInstance call, and the JVM's class
     * initialisation makes that creation happen once across threads.
     */
    private static class Holder {
        static final JsonParser INSTANCE = new JsonParser();
    }

    public static JsonParser getInstance() {
        return Holder.INSTANCE;
    }

    public Gson getGson() {
        return gson;
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public <T> T fromJson(JsonElement json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * Same as fromJson(String, Type).
     */
    public <T> T parse(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
