/*
 * Joins two path parts by plain concatenation, adding no separator.
 */
package com.calrorel.camera;

/**
 * 文件路径拼接
 */
public abstract class PathUtil {
    public static String join(String s1,String s2){
        return s1+s2;
    }
}
