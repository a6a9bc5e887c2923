package com.example.mylibrary.base.base.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *    desc   : 权限申请注解
 * Lists the permissions (com.hjq.permissions.Permission names) that the marked method needs.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Permissions {

    /**
     * Has no default, so every use must list its permissions.
     */
    String[] value();
}
