package com.lanvevio.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 仅保留在源码中的标记注解，编译后会消失
 */
@Retention(RetentionPolicy.SOURCE)
public @interface SourceOnlyMarker {

}
