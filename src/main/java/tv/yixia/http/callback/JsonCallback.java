package tv.yixia.http.callback;

/**
 * Json类型回调基类，通过泛型参数获取要解析的类型
 *
 * @param <T> 解析结果类型
 */
public abstract class JsonCallback<T> extends com.google.gson.reflect.TypeToken implements ResultCallback<T> {
}
