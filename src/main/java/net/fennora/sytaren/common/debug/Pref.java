/*
 * Holds Key, a parameter-only marker annotation kept in source only, so compiled code and
 * reflection never see it.
 */
package net.fennora.sytaren.common.debug;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class Pref {
    /**
     * 只能用于方法参数修饰，修饰属性字段无效
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER})
    public @interface Key {

    }
}
