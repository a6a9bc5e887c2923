/*
 * Source-only int constants naming three mirror modes, numbered 0, 1 and 2.
 */
package net.fennora.sytaren.bridge;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MirrorType {
    int COMMON_MIRROR = 0;//普通映射
    int SPLIT_MIRROR = 2; //分屏功能
    int FLOAT_MIRROR = 1;//消息气泡
}
