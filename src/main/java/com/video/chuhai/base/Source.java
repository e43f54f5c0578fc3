package com.video.chuhai.base;

/**
 * Makes the login and share products: a new instance of the given class through its public
 * no-argument constructor.
 */
public class Source<T> {

    public T newInstance(Class<? extends T> cls) {
        try {
            return cls.newInstance();
        } catch (InstantiationException e) {
            throw new IllegalStateException("cannot create " + cls, e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("cannot create " + cls, e);
        }
    }
}
