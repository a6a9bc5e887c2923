package com.calrorel.camera;

/**
 * Type of the connected dashcam, plus states for not connected and connected but not authorised.
 */
public enum DvrCamera {
    /** Novatek行车记录仪 */
    NOVATEK,

    /** MStar行车记录仪 */
    MSTAR,
    //翼至行车记录仪
    YIZHI,
    //GP
    GP,
    /** 行车记录仪未连接 */
    CAMERA_NO,

    /** 行车记录仪连接但是未鉴权 */
    CAMERA_UNAUTHORIZED
}
