/*
 * Car recorder file type codes on separate bits: PICTURE 1, VIDEO 2.
 */
package net.fennora.sytaren.carRecorder;

public @interface CRFileType {
    /**
     * 图片
     */
    int PICTURE = 1;
    /**
     * 视频
     */
    int VIDEO = 1 << 1;
}
