/*
 * Animates a view turning about the horizontal axis through its given center, from one angle to
 * another, while optionally moving it along the camera's Z axis. The Camera is created in
 * initialize, which the animation framework calls before any frame is drawn.
 */
package com.jieli.running2.ui.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 3D效果动画
 */
public class Rotate3dAnimation extends Animation {
    public final float fromDegrees;     //开始的角度
    public final float toDegrees;       //结束的角度
    public final float centerX;         //x坐标中心点
    public final float centerY;         //y坐标中心点
    public final float depthZ;          //Z坐标中心点
    public final boolean reverse;       //是否颠倒
    public Camera camera;               //摄像机

    /**
     * @param fromDegrees 开始的角度
     * @param toDegrees   结束的角度
     * @param centerX     x坐标中心点
     * @param centerY     y坐标中心点
     * @param depthZ      Z坐标中心点
     * @param reverse     是否颠倒
     */
    public Rotate3dAnimation(float fromDegrees, float toDegrees,
                      float centerX, float centerY, float depthZ, boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depthZ = depthZ;
        this.reverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        final float fromDegrees = this.fromDegrees;
        // Linear in the interpolated time; for example 0 to 90 degrees at time 0.5 gives 45.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime; //计算角度
        final float centerX = this.centerX;
        final float centerY = this.centerY;
        final Camera camera = this.camera;

        final Matrix matrix = t.getMatrix();

        camera.save();
        // A depth of zero or less skips the Z move; with reverse set the view moves from 0 out to
        // depthZ, otherwise from depthZ back to 0.
        if (depthZ > 0.0f) {  //判断Z坐标中心点
            if (reverse) {
                camera.translate(0.0f, 0.0f, depthZ * interpolatedTime); //移动动画
            } else {
                camera.translate(0.0f, 0.0f, depthZ * (1.0f - interpolatedTime)); //移动动画
            }
        }

        camera.rotateX(degrees); //旋转
        camera.getMatrix(matrix);
        camera.restore();

        // The camera rotates about the origin, so shifting by minus the center before and back
        // after makes the center the pivot.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
