/*
 * Declares an annotation that is kept at runtime and placed on types; it carries a single int that
 * reflection can read from the annotated class.
 */
package net.fennora.sytaren.common.recycler;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BinderLayout {
    int value();
}
