/*
 * Null-tolerant helpers for lists and collections, centred on matching elements by a key that a
 * KeyExtractor pulls out of each one. The find and index methods compare keys with equals and
 * return the first match; mergeByKey and mergeSortedByKey build on indexOfKey to replace or append
 * elements in place.
 */
package video.yixia.tv.lab.util2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class CollectionUtils {

    public static <V, T> List<T> transform(Collection<V> c, Transformer<V, T> transformer) {
        if (c == null) {
            return null;
        }
        List<T> ts = new ArrayList<>(c.size());
        for (V v : c) {
            ts.add(transformer.apply(v));
        }
        return ts;
    }

    /**
     * Looks up the element whose key equals the key of value; a null key from value always yields
     * null, while a null key from an element simply never matches.
     */
    public static <V, T> V findMatch(Collection<V> all, V value, KeyExtractor<V, T> extractor) {
        if (all == null) {
            return null;
        }
        T fKey = extractor.extractKey(value);
        if (fKey == null) {
            return null;
        }

        for (V v : all) {
            T tKey = extractor.extractKey(v);
            if (fKey.equals(tKey)) {
                return v;
            }
        }
        return null;
    }

    public static <V, T> V findByKey(Collection<V> all, T key, KeyExtractor<V, T> extractor) {
        if (all == null) {
            return null;
        }
        if (key == null) {
            return null;
        }

        for (V v : all) {
            T tKey = extractor.extractKey(v);
            if (key.equals(tKey)) {
                return v;
            }
        }
        return null;
    }

    /**
     * Returns the index of the first element whose key equals value's key, or -1; each call scans
     * the whole list, so merging n items into m costs about n times m key extractions.
     */
    public static <V, T> int indexOfKey(List<V> all, V value, KeyExtractor<V, T> extractor) {
        T key = extractor.extractKey(value);
        if (key == null) {
            return -1;
        }

        int size = all.size();
        for (int i = 0; i < size; i++) {
            V current = all.get(i);
            T currentKey = extractor.extractKey(current);

            if (key.equals(currentKey)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Mutates and returns source: an element of toMerge whose key already appears replaces the
     * first such entry, and others are appended. For example, keys [a,b] merged with [b',c] give
     * [a,b',c]. Elements added earlier in the loop are searched too, so two toMerge items with one
     * key leave only the later one.
     */
    public static <V, T> List<V> mergeByKey(List<V> source, List<V> toMerge,
                                            KeyExtractor<V, T> extractor) {
        if (source == null || toMerge == null || extractor == null) {
            return source;
        }

        for (V v : toMerge) {
            int oldIndex = indexOfKey(source, v, extractor);
            if (oldIndex < 0) {
                source.add(v);
            } else {
                source.set(oldIndex, v);
            }
        }
        return source;
    }

    /**
     * Same merge, then sorts source with the comparator half of extractor; when toMerge or
     * extractor is null, source is still sorted, and with a null comparator that means natural
     * order.
     */
    public static <V, T> List<V> mergeSortedByKey(List<V> source, List<V> toMerge,
                                                  KeyComparator<V, T> extractor) {
        if (source == null || toMerge == null || extractor == null) {
            if (source != null) {
                Collections.sort(source, extractor);
            }
            return source;
        }

        for (V v : toMerge) {
            int oldIndex = indexOfKey(source, v, extractor);
            if (oldIndex < 0) {
                source.add(v);
            } else {
                source.set(oldIndex, v);
            }
        }
        Collections.sort(source, extractor);
        return source;
    }

    public static int size(Collection<?> collection) {
        return collection != null ? collection.size() : 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return size(collection) <= 0;
    }

    /**
     * Copies at most size elements in iteration order; a negative size throws from the ArrayList
     * constructor.
     */
    public static <T> List<T> take(Collection<T> c, int size) {
        if (c == null) {
            return null;
        }

        List<T> result = new ArrayList<>(size);
        for (T t : c) {
            if (result.size() >= size) {
                break;
            }
            result.add(t);
        }
        return result;
    }

    public static <T> List<T> copy(List<T> src) {
        if (src == null) {
            return null;
        }

        List<T> target = new ArrayList<>(src.size());
        for (T t : src) {
            target.add(t);
        }
        return target;
    }

    /**
     * @return {@code true} if both objects are null, or are equal to each other
     */
    public static boolean equalsSafe(Object a, Object b) {
        return a == null ? a == b : a.equals(b);
    }

    public static boolean isValidIndex(Collection list, int position) {
        return position >= 0 && list != null && position < list.size();
    }

    public static int compareLong(long lhs, long rhs) {
        return lhs < rhs ? -1 : (lhs > rhs ? 1 : 0);
    }

    public interface KeyExtractor<V, T> {

        T extractKey(V value);
    }

    public interface KeyComparator<V, T> extends Comparator<V>, KeyExtractor<V, T> {

    }

    public interface Transformer<V, T> {

        T apply(V input);
    }
}
