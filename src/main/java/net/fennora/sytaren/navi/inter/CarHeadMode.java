/*
 * Groups three int constants for map orientation modes; SOURCE retention keeps the annotation out
 * of compiled classes.
 */
package net.fennora.sytaren.navi.inter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CarHeadMode{
    /**地图3D车头模式*/
    int MODE_3D_MODEL = 3;
    /**地图车头朝上模式*/
    int MODE_HEAD_UP = 1;
    /**地图正北朝上模式*/
    int MODE_NORTH_UP = 2;
}
