package yixia.seely.aspect.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description: 需要用户权限的方法，请将其打上次注解，权限控制将在切面中控制
 */

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface MPermisson {
    /**
     * 动态申请的权限
     */
    String[] value();

    /**
     * 请求代码
     */
    int requestCode();
}
