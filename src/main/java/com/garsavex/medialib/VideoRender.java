/*
 * Turns touch gestures into view parameters of the inherited YUV renderer. A pinch multiplies
 * scaleFactor, and videoShowType decides what a drag changes: rotateAngleZ, the X and Y tilt
 * angles, a wrapping shiftX, or the offsets of one of four screen quadrants. onDown must run
 * before onScroll, because mode 2 measures each step from the point saved there. getCircleAngle
 * turns two touch points into the angle they sweep around the surface centre. onScroll also
 * records in mCurrentScreen which region the touch is in.
 */
package com.garsavex.medialib;

import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;

public class VideoRender extends VideoRenderOpenGlYuv {

    /**
     * Touch point of the previous step for mode 2. onDown resets it, and each step that mode 2
     * counts moves it forward.
     */
    private float lastX, lastY;

    //手势控制  放大，缩小
    public void onScale(float scaleFactor_1) {
        // Factors compound, so two pinches of 1.2 give 1.44. Only a floor of 0.3 is enforced, with
        // no upper limit.
        scaleFactor *= scaleFactor_1;
        if (scaleFactor < 0.3f)   //缩放级别最小为原视频的0.3
        {
            scaleFactor = 0.3f;
        }
    }

    public void onDown(MotionEvent e) {
        lastX = e.getX();
        lastY = e.getY();
    }

    // 这地方就是就是要外部手动触发的功能，跟大家的手势对应起来
    public void onScroll(int mSurfaceViewWidth, int mSurfaceViewHeight, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Modes 1 to 6 act only while the current point e2 lies inside the surface. distanceX and
        // distanceY are the movement since the last scroll event, given as previous minus current
        // in the way GestureDetector reports them.
        float ey = e2.getY();
        float ex = e2.getX();
        //滑动平移功能的场景,编写对应的case
        if (videoShowType == 1) {
            if (ex >= 0 && ex <= mSurfaceViewWidth && ey >= 0 && ey <= mSurfaceViewHeight) {
                mCurrentScreen = 0;
                float x_last = e1.getX();
                float y_last = e1.getY();
                float x_next = e2.getX();
                float y_next = e2.getY();
                //手势向左下，右下，右上或左上方向滑动太小时直接返回
                if ((Math.abs(x_last - x_next) + Math.abs(y_last - y_next)) <= 20) {
                    // A drag whose x offset plus y offset from the gesture start e1 is 20 px or
                    // less is ignored, for example 12 px across and 8 px down.
                    return;
                }
                // Mode 1 measures from the gesture start e1, so every event replaces rotateAngleZ
                // rather than adding to it.
                float angle = getCircleAngle(new PointF(mSurfaceViewWidth / 2, mSurfaceViewHeight / 2),
                        new PointF(x_last, y_last),
                        new PointF(x_next, y_next));
                // The difference lies between -360 and 360. Adding 360 to a negative value moves
                // it into 0..360, so -90 becomes 270.
                if (angle < 0) {
                    angle = 360 + angle;
                }
                rotateAngleZ = angle > 360 ? angle - 360 : angle;
            }
        } else if (videoShowType == 2) {
            if (ex >= 0 && ex <= mSurfaceViewWidth && ey >= 0 && ey <= mSurfaceViewHeight) {
                mCurrentScreen = 0;
                float x_last = e1.getX();
                float y_last = e1.getY();
                float x_next = e2.getX();
                float y_next = e2.getY();
                //手势向左下，右下，右上或左上方向滑动太小时直接返回
                if ((Math.abs(x_last - x_next) + Math.abs(y_last - y_next)) <= 20) {
                    return;
                }
                // Measures only from the previous step, so each call adds a small increment to
                // rotateAngleZ, which is never wrapped.
                float angle = getCircleAngle(new PointF(mSurfaceViewWidth / 2, mSurfaceViewHeight / 2),
                        new PointF(lastX, lastY),
                        new PointF(x_next, y_next));
                rotateAngleZ = rotateAngleZ + angle;
                lastX = x_next;
                lastY = y_next;

            }
        } else if (videoShowType == 3) {
            if (ex >= 0 && ex <= mSurfaceViewWidth && ey >= 0 && ey <= mSurfaceViewHeight) {
                mCurrentScreen = 0;
                // Stores the step scaled by 5 over the width, so a 108 px step on a 1080 px
                // surface gives 0.5.
                this.distanceX = (distanceX * 5) / mSurfaceViewWidth;
                shiftX = shiftX - distanceX / mSurfaceViewWidth;
                // shiftX wraps within -2..0: going past 0 jumps to -2, and going past -2 jumps to
                // 0.
                if (shiftX > 0) {
                    shiftX = -2;
                }
                if (shiftX < -2) {
                    shiftX = 0;
                }
                Log.d("VideoRender", "onScroll shift:" + shiftX + ", " + shiftY);
            }
        } else if (videoShowType == 4) {
            if (ex >= 0 && ex <= mSurfaceViewWidth && ey >= 0 && ey <= mSurfaceViewHeight) {
                mCurrentScreen = 0;
                // A drag across the full width turns 360 degrees. Dragging 540 px right on a 1080
                // px surface gives distanceX -540 and adds 180. A single correction of 360 brings
                // each axis back into 0..360.
                rotateAngleY = rotateAngleY + (-distanceX * 2 * 180) / mSurfaceViewWidth;
                if (rotateAngleY < 0) {
                    rotateAngleY += 360;
                }
                if (rotateAngleY > 360) {
                    rotateAngleY -= 360;
                }
                rotateAngleX = rotateAngleX + (-distanceY * 2 * 180) / mSurfaceViewHeight;
                if (rotateAngleX < 0) {
                    rotateAngleX += 360;
                }
                if (rotateAngleX > 360) {
                    rotateAngleX -= 360;
                }
            }
        }else if (videoShowType == 5) {
            if (ex >= 0 && ex <= mSurfaceViewWidth && ey >= 0 && ey <= mSurfaceViewHeight) {
                mCurrentScreen = 0;
                // Same tilt mapping as mode 4.
                rotateAngleY = rotateAngleY + (-distanceX * 2 * 180) / mSurfaceViewWidth;
                if (rotateAngleY < 0) {
                    rotateAngleY += 360;
                }
                if (rotateAngleY > 360) {
                    rotateAngleY -= 360;
                }
                rotateAngleX = rotateAngleX + (-distanceY * 2 * 180) / mSurfaceViewHeight;
                if (rotateAngleX < 0) {
                    rotateAngleX += 360;
                }
                if (rotateAngleX > 360) {
                    rotateAngleX -= 360;
                }
            }
        } else if (videoShowType == 6) {
            if (ex >= 0 && ex <= mSurfaceViewWidth && ey >= 0 && ey <= mSurfaceViewHeight) {
                this.distanceX = (distanceX * 5) / mSurfaceViewWidth;
                mCurrentScreen = 0;
                shiftX = shiftX - distanceX / mSurfaceViewWidth;
                // Same wrap as mode 3, but over -4..0.
                if (shiftX > 0) {
                    shiftX = -4;
                }
                if (shiftX < -4) {
                    shiftX = 0;
                }
            }
        } else if (videoShowType == 7) {
            // Integer division, so a width of 1081 px is split at 540.
            float rightMostXCoord = mSurfaceViewWidth / 2;
            float bottomYCoord = mSurfaceViewHeight / 2;
            // Quadrants are numbered top-left 2, top-right 3, bottom-left 0 and bottom-right 1. A
            // point outside all four leaves mCurrentScreen as it was.
            if (ex <= rightMostXCoord && ex >= 0 && ey <= bottomYCoord && ey >= 0) {
                mCurrentScreen = 2;
            } else if (ex > rightMostXCoord && ex <= mSurfaceViewWidth && ey <= bottomYCoord && ey >= 0) {
                mCurrentScreen = 3;
            } else if (ex <= rightMostXCoord && ex >= 0 && ey > bottomYCoord && ey <= mSurfaceViewHeight) {
                mCurrentScreen = 0;
            } else if (ex > rightMostXCoord && ex <= mSurfaceViewWidth && ey > bottomYCoord && ey <= mSurfaceViewHeight) {
                mCurrentScreen = 1;
            }
            if (mCurrentScreen != -1) {
                // Because distanceX and distanceY are previous minus current, a finger moving
                // right or up raises the quadrant's offsets. Each offset is clamped to -0.6..0.6.
                shiftXs[mCurrentScreen] = shiftXs[mCurrentScreen] - distanceX / mSurfaceViewWidth;
                shiftYs[mCurrentScreen] = shiftYs[mCurrentScreen] + distanceY / mSurfaceViewHeight;
                if (shiftXs[mCurrentScreen] > 0.6f) {
                    shiftXs[mCurrentScreen] = 0.6f;
                } else if (shiftXs[mCurrentScreen] < -0.6f) {
                    shiftXs[mCurrentScreen] = -0.6f;
                }
                if (shiftYs[mCurrentScreen] > 0.6f) {
                    shiftYs[mCurrentScreen] = 0.6f;
                } else if (shiftYs[mCurrentScreen] < -0.6f) {
                    shiftYs[mCurrentScreen] = -0.6f;
                }
            }
        }
        // Runs in every mode. A point on or beyond any edge sets mCurrentScreen to 4, overriding
        // the choice made above.
        if (ey <= 0 || ey >= mSurfaceViewHeight || ex <= 0 || ex >= mSurfaceViewWidth) {
            mCurrentScreen = 4;
        }
    }

    //计算两点相对中心点转过的角度
    float getCircleAngle(PointF centerPoint, PointF lastPoint, PointF newPoint) {
        // Returns the signed angle in degrees from lastPoint to newPoint around centerPoint,
        // positive counter-clockwise on screen. Each end angle lies in -90..270, so the result
        // lies in -360..360.
        double beginAgle = 0, endAngle = 0;
        PointF beginVector = new PointF();
        beginVector.x = lastPoint.x - centerPoint.x;
        beginVector.y = lastPoint.y - centerPoint.y;

        PointF endVector = new PointF();
        endVector.x = newPoint.x - centerPoint.x;
        endVector.y = newPoint.y - centerPoint.y;

        // Screen y grows downward. Flipping it gives the usual math orientation, where angles
        // increase counter-clockwise.
        beginVector.y = -beginVector.y;
        endVector.y = -endVector.y;

        double beginLenth = Math.sqrt(beginVector.x * beginVector.x + beginVector.y * beginVector.y);
        double endLenth = Math.sqrt(endVector.x * endVector.x + endVector.y * endVector.y);
        // A point exactly at the centre would make 0/0 give NaN. A tiny length turns the zero y
        // component into an asin of 0, giving 0 degrees.
        if (beginLenth == 0) {
            beginLenth = 0.0000001f;
        }
        if (endLenth == 0) {
            endLenth = 0.0000001f;
        }
        // asin alone covers only -90..90, so for x < 0 the angle is mirrored to 180 minus it.
        // Example: with centre (100,100), the last point (200,100) gives 0 and the new point
        // (100,0) gives 90, so the result is 90.
        beginAgle = Math.asin(beginVector.y / beginLenth) * 180 / Math.PI;
        if (beginVector.x < 0) {
            beginAgle = 180 - beginAgle;
        }
        endAngle = Math.asin(endVector.y / endLenth) * 180 / Math.PI;
        if (endVector.x < 0) {
            endAngle = 180 - endAngle;
        }
        float angle = (float) (endAngle - beginAgle);
        return angle;
    }
}
