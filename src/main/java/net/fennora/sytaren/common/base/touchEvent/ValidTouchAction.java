/*
 * Runtime-retained annotation carrying one int, zero when not given.
 */
package net.fennora.sytaren.common.base.touchEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ValidTouchAction {

    int value() default 0;
}
