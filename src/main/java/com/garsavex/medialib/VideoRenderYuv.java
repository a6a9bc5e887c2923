/*
 * Handles gestures for the inherited YUV renderer in the same way as VideoRender, with two
 * differences: mode 1 pans freely by shiftX and shiftY instead of rotating, and a double tap
 * animates scaleFactor through 1.0, 1.5 and 2.0. rotateX and rotateY set absolute tilt angles
 * directly. onDown must run before onScroll so mode 2 has a starting point. A new double tap
 * cancels a running zoom animation before starting its own.
 */
package com.garsavex.medialib;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;

public class VideoRenderYuv extends VideoRenderOpenGlYuv {
    /**
     * Previous touch point for mode 2 rotation. onDown sets it, and each counted step moves it
     * forward.
     */
    private float lastX;
    private float lastY;

    /**
     * Scales compound and are floored at 0.3, with no ceiling. A pinch can leave scaleFactor off
     * the 1.0, 1.5 and 2.0 steps, and then the next double tap goes back to 1.0.
     */
    public void onScale(float scale) {
        scaleFactor *= scale;
        if (scaleFactor < 0.3f) {
            scaleFactor = 0.3f;
        }
    }

    public void onDown(MotionEvent e) {
        lastX = e.getX();
        lastY = e.getY();
    }

    // 这地方就是就是要外部手动触发的功能，跟大家的手势对应起来
    public void onScroll(int mSurfaceViewWidth, int mSurfaceViewHeight, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float ex = e2.getX();
        float ey = e2.getY();
        // One bounds test shared by modes 1 to 6. Mode 7 tests its own quadrants.
        boolean showFlag = ex >= 0 && ex <= mSurfaceViewWidth && ey >= 0 && ey <= mSurfaceViewHeight;

        //滑动平移功能的场景,编写对应的case
        if (videoShowType == 1) {
            if (showFlag) {
                mCurrentScreen = 0;
                // Offsets follow the finger without limit. Since distanceX is previous minus
                // current x, a 100 px move right on a 1000 px surface adds 0.1, and a move up adds
                // to shiftY.
                shiftX = shiftX - distanceX / mSurfaceViewWidth;
                shiftY = shiftY + distanceY / mSurfaceViewHeight;
            }
        } else if (videoShowType == 2) {
            if (showFlag) {
                mCurrentScreen = 0;
                float x_last = e1.getX();
                float y_last = e1.getY();
                float x_next = e2.getX();
                float y_next = e2.getY();
                //手势向左下，右下，右上或左上方向滑动太小时直接返回
                if ((Math.abs(x_last - x_next) + Math.abs(y_last - y_next)) <= 20) {
                    // Steps within 20 px (x plus y) of the gesture start are skipped without
                    // moving lastX and lastY. The first counted step therefore covers the whole
                    // drag so far.
                    return;
                }
                // Measures the angle swept since the previous step, not since e1, so rotateAngleZ
                // grows by increments and is never wrapped.
                float angle = getCircleAngle(new PointF(mSurfaceViewWidth / 2, mSurfaceViewHeight / 2),
                        new PointF(lastX, lastY),
                        new PointF(x_next, y_next));
                rotateAngleZ = rotateAngleZ + angle;
                lastX = x_next;
                lastY = y_next;
            }
        } else if (videoShowType == 3) {
            if (showFlag) {
                mCurrentScreen = 0;
                // Keeps the step scaled by 5 over the width, so 54 px on a 1080 px surface gives
                // 0.25. shiftX then wraps within -2..0.
                this.distanceX = (distanceX * 5) / mSurfaceViewWidth;
                shiftX = shiftX - distanceX / mSurfaceViewWidth;
                if (shiftX > 0) {
                    shiftX = -2;
                }
                if (shiftX < -2) {
                    shiftX = 0;
                }
                Log.d("VideoRender", "onScroll shift:" + shiftX + ", " + shiftY);
            }
        } else if (videoShowType == 4) {
            if (showFlag) {
                mCurrentScreen = 0;
                // A full-width drag turns 360 degrees about Y, and a full-height drag turns 360
                // degrees about X. A single correction pulls each angle back into 0..360.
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
        } else if (videoShowType == 5) {
            if (showFlag) {
                mCurrentScreen = 0;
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
            if (showFlag) {
                // Same as mode 3, but the wrap range is -4..0.
                this.distanceX = (distanceX * 5) / mSurfaceViewWidth;
                mCurrentScreen = 0;
                shiftX = shiftX - distanceX / mSurfaceViewWidth;
                if (shiftX > 0) {
                    shiftX = -4;
                }
                if (shiftX < -4) {
                    shiftX = 0;
                }
            }
        } else if (videoShowType == 7) {
            // Quadrants are numbered top-left 2, top-right 3, bottom-left 0 and bottom-right 1,
            // split at the integer halves of the size. Outside all four, the previous
            // mCurrentScreen is kept.
            float rightMostXCoord = mSurfaceViewWidth / 2;
            float bottomYCoord = mSurfaceViewHeight / 2;
            if (ex <= rightMostXCoord && ex >= 0 && ey <= bottomYCoord && ey >= 0) {
                mCurrentScreen = 2;
            } else if (ex > rightMostXCoord && ex <= mSurfaceViewWidth && ey <= bottomYCoord && ey >= 0) {
                mCurrentScreen = 3;
            } else if (ex <= rightMostXCoord && ex >= 0 && ey > bottomYCoord && ey <= mSurfaceViewHeight) {
                mCurrentScreen = 0;
            } else if (ex > rightMostXCoord && ex <= mSurfaceViewWidth && ey > bottomYCoord && ey <= mSurfaceViewHeight) {
                mCurrentScreen = 1;
            }
            // Only the touched quadrant's offsets move, each clamped to -0.6..0.6, so 0.55 plus
            // 0.1 becomes 0.6.
            if (mCurrentScreen != -1) {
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
        // Applies in every mode, and overrides the choice above whenever the point touches or
        // crosses an edge.
        if (ey <= 0 || ey >= mSurfaceViewHeight || ex <= 0 || ex >= mSurfaceViewWidth) {
            mCurrentScreen = 4;
        }
    }

    //计算两点相对中心点转过的角度
    float getCircleAngle(PointF centerPoint, PointF lastPoint, PointF newPoint) {
        // Returns the degrees swept from lastPoint to newPoint about centerPoint, positive
        // counter-clockwise after the y flip below. Each end angle lies in -90..270, so the result
        // lies in -360..360.
        double beginAgle = 0;
        double endAngle = 0;
        PointF beginVector = new PointF();
        beginVector.x = lastPoint.x - centerPoint.x;
        beginVector.y = lastPoint.y - centerPoint.y;

        PointF endVector = new PointF();
        endVector.x = newPoint.x - centerPoint.x;
        endVector.y = newPoint.y - centerPoint.y;

        beginVector.y = -beginVector.y;
        endVector.y = -endVector.y;

        double beginLenth = Math.sqrt(beginVector.x * beginVector.x + beginVector.y * beginVector.y);
        double endLenth = Math.sqrt(endVector.x * endVector.x + endVector.y * endVector.y);
        // At the centre the length is zero, so a tiny value replaces it and the division gives 0
        // instead of NaN.
        if (beginLenth == 0) {
            beginLenth = 0.0000001f;
        }
        if (endLenth == 0) {
            endLenth = 0.0000001f;
        }
        // asin gives -90..90, and for x < 0 the angle is reflected to 180 minus it. A point
        // straight left of the centre gives 180, and one straight below gives -90.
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

    /**
     * Replaces the Y angle that modes 4 and 5 accumulate into, rather than adding to it.
     */
    void rotateY(float angle) {
        rotateAngleY = angle;
    }

    void rotateX(float angle) {
        rotateAngleX = angle;
    }

    /**
     * Zoom animation from the last double tap, kept so that a new tap can cancel it.
     */
    private ValueAnimator resetScaleAnimation;

    public void onDoubleTap(MotionEvent e) {
        scale(e.getX(), e.getY());
    }

    private void scale(float ex, float ey) {
        // Cancelling first stops the old animator's listener from writing scaleFactor alongside
        // the new one.
        if (resetScaleAnimation != null && resetScaleAnimation.isRunning()) {
            resetScaleAnimation.cancel();
        }
        // The pan offsets are reset at once, not animated.
        shiftX = 0;
        shiftY = 0;
        float end = 1.0f;
        // Exact comparisons step 1.0 to 1.5 and 1.5 to 2.0. Any other value, 2.0 included,
        // animates back to 1.0.
        if (scaleFactor == 1.0f) {
            end = 1.5f;
        } else if (scaleFactor == 1.5f) {
            end = 2.0f;
        }
        // Animates from the current scale to end over 300 ms, and each frame writes the animated
        // value into scaleFactor.
        resetScaleAnimation = ValueAnimator.ofFloat(scaleFactor, end);
        resetScaleAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleFactor = (float) animation.getAnimatedValue();
            }
        });
        resetScaleAnimation.setDuration(300);
        resetScaleAnimation.start();
    }
}
