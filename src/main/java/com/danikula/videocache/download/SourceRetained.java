package com.danikula.videocache.download;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Common retention annotation.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface SourceRetained {
}
