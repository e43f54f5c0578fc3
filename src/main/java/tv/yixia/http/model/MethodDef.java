/*
 * Source-only marker annotation with no members, dropped at compile time.
 */
package tv.yixia.http.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MethodDef {
}
