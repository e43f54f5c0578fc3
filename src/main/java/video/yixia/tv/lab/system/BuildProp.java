package video.yixia.tv.lab.system;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * 获取build prop
 */
class BuildProp
{
    /**
     * Filled once by the constructor and never replaced. A failed open or load leaves it empty,
     * not null.
     */
    private Properties props;

    /**
     * Created lazily on the first call and reused afterwards, so build.prop is read at most once
     * while this instance lives.
     */
    private static BuildProp instance;

    /**
     * 获取实例
     *
     * @return BuildProp system属性列表
     * @throws IOException IO异常
     */
    static BuildProp getInstance() throws IOException
    {
        if (instance == null)
        {
            instance = new BuildProp();
        }

        return instance;
    }

    /**
     * 私有构造函数
     *
     * @throws IOException IO异常
     */
    private BuildProp() throws IOException
    {

        FileInputStream is = null;

        try
        {
            // Created before the file is opened, so a missing or unreadable build.prop yields an
            // empty set rather than an exception.
            props = new Properties();
            File f = new File(Environment.getRootDirectory(), "build.prop");
            is = new FileInputStream(f);
            props.load(is);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        finally
        {

            if (is != null)
            {
                // Outside the catch, so an IOException from close() is the only one the
                // constructor passes on.
                is.close();
            }

        }
    }

    /**
     * 检测key是否存在
     *
     * @param key key key
     * @return boolean boolean
     */
    public boolean hasKey(Object key)
    {
        return props == null ? false : props.containsKey(key);
    }

    /**
     * 检测value是否存在
     *
     * @param value value value
     * @return boolean boolean
     */
    public boolean hasValue(Object value)
    {
        return props == null ? false : props.containsValue(value);
    }

    /**
     * 获取Property
     *
     * @param key key key
     * @return String string
     */
    public String getProperty(String key)
    {
        // "" only when props is null; a key that is absent returns null.
        return props == null ? "" : props.getProperty(key);
    }


    /**
     * 获取Property
     *
     * @param key      key key
     * @param defValue defValue defValue
     * @return String string
     */
    public String getProperty(String key, String defValue)
    {
        // When props is null the default is ignored and "" is returned.
        return props == null ? "" : props.getProperty(key, defValue);
    }

    /**
     * 获取entryset
     *
     * @return Set set
     */
    public Set<Map.Entry<Object, Object>> getEntries()
    {
        return props.entrySet();
    }

    /**
     * 检测是否为空
     */
    public boolean isEmpty()
    {
        return (props == null || props.isEmpty()) ? true : false;
    }

    /**
     * 获得key集合
     */
    public Enumeration getKeys()
    {
        return props == null ? null : props.keys();
    }

    /**
     * 获取keyset
     */
    public Set getKeySet()
    {
        return props == null ? null : props.keySet();
    }

    /**
     * 获取大小
     */
    public int size()
    {
        return props == null ? 0 : props.size();
    }

    /**
     * 获取value集合
     */
    public Collection getValues()
    {
        return props == null ? null : props.values();
    }
}
