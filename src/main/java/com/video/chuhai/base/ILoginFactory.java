/*
 * Supplies login implementations; LoginCreator builds one from a given class via Source.
 */
package com.video.chuhai.base;

public interface ILoginFactory {

    ILoginProd loginProd();

    class LoginCreator {
        public static ILoginProd create(Class<? extends ILoginProd> loginCls) {
            return new Source<ILoginProd>().newInstance(loginCls);
        }
    }
}
