package com.example.mylibrary.base.base.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *    desc   : 防重复点击注解
 * Marks a click handler that must not run twice within {@link #value()} ms. The handlers marked
 * with it also check ButtonDelayUtil.isFastClick() themselves, which does the actual filtering.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SingleClick {

    /** Shortest interval between two accepted clicks, in milliseconds. */
    long value() default 1000;
}
