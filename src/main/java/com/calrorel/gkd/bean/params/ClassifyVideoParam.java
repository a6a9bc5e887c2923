/*
 * Pairs an app package name with a language code. Both strings are null until set.
 */
package com.calrorel.gkd.bean.params;

public class ClassifyVideoParam {
    /**
     * 所属车机APP
     */
    public String packageName;
    /**
     * 语言标识
     */
    public String languageCode;
}
