package com.example.mylibrary.base.base.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *    desc   : 方法日志注解
 * Tags a method (or constructor) with a log label, e.g. the start-up time of the application.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface Log {

    // Label for the log entry; "AppLog" when the annotation gives none.
    String value() default "AppLog";
}
