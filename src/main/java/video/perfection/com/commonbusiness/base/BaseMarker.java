package video.perfection.com.commonbusiness.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * With SOURCE retention the annotation is dropped at compile time and cannot be seen through
 * reflection.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface BaseMarker {
}
