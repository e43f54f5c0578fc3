/*
 * Parses a JSON array string into a list of clazz objects, converting one element at a time.
 */
package video.perfection.com.playermodule.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;


public class JsonListUtils {

    public static <T> List<T> parseList(String json, Class<T> clazz) {
        List<T> items = new ArrayList<>();
        try {
            JsonElement array = new JsonParser().parse(json);
            Iterator i = array.getAsJsonArray().iterator();
            while (i.hasNext()) {
                JsonElement item = (JsonElement) i.next();
                items.add(tv.yixia.lib.net.http.json.JsonParser.getInstance().fromJson(item, clazz));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }
}
