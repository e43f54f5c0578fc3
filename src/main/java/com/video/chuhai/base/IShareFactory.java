/*
 * Supplies share implementations; ShareCreator builds one from a given class via Source.
 */
package com.video.chuhai.base;

public interface IShareFactory {

    IShareProd shareProd();

    class ShareCreator {
        public static IShareProd create(Class<? extends IShareProd> shareCls) {
            return new Source<IShareProd>().newInstance(shareCls);
        }
    }
}
