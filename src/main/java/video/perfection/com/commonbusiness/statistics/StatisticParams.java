/*
 * Concurrent map of report fields that keeps null out of the map: null values become empty
 * strings, a null key is ignored, and putAll drops null entries first. Instances are obtained from
 * StatisticParamsPool and handed back through recycle.
 */
package video.perfection.com.commonbusiness.statistics;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Description:用于统计的参数<br/>
 *     <ul>
 *         <li>其中,{@link java.util.Map#put(Object, Object)}, {@link java.util.Map#putAll(Map)}已作处理. 非必传参数可忽略.</li>
 *         <li>其中,<b><font color="#9020A0">value</font></b>值, 不建议赋值 <b>null</b>, 这样会造成设置空串.</li>
 *     </ul>
 * <br/>
 */
public class StatisticParams extends ConcurrentHashMap {

    @Override
    public Object put(@NonNull Object key, @NonNull Object value) {
        // Routes plain put through putParam so map-style callers get the same null handling; a key
        // that is not a String throws ClassCastException.
        return putParam((String) key, value);
    }

    /**
     * 推荐使用此方法,{@code value} 为空值时将设为空串.
     *
     * @param key   {@link String}, 上报到服务端的key.
     * @param value {@link Object}, 上报服务端的值.
     * @return 若key为空,将返回<code>null</code>
     */
    @SuppressWarnings("unchecked")
    public Object putParam(@NonNull String key, @NonNull Object value) {
        if (key == null) {
            return null;
        }

        // ConcurrentHashMap rejects null values, so an empty string is stored instead.
        if (value == null) {
            value = "";
        }
        return super.put(key, value);
    }

    @Override
    public void putAll(Map m) {
        if (m == null) {
            return;
        }
        // Collects the offending keys first and removes them after the loop rather than during
        // iteration; the removal changes the caller's map m.
        Set keys = m.keySet();
        List<String> removes = null;
        for (String key : (Set<String>) keys) {
            if (key == null) {
                // key 不能为空
                if (removes == null) {
                    removes = new ArrayList<>();
                }

                removes.add(key);
                continue;
            }
            if (m.get(key) == null) {
                // value 不能为空
                if (removes == null) {
                    removes = new ArrayList<>();
                }

                removes.add(key);
            }
        }

        if (removes != null) {
            for (String remove : removes) {
                m.remove(remove);
            }
        }
        super.putAll(m);
    }

    protected StatisticParams() {
    }

    /**
     * Clears the fields before pooling so the next obtain starts empty; the caller must not use
     * this object afterwards.
     */
    void recycle() {
        clear();
        StatisticParamsPool.release(this);
    }
}
