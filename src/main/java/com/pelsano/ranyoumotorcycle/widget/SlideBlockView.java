/*
 * A horizontal slide switch that draws one bitmap at the left (locked) or right (unlocked) end of
 * the width taken from its parent. A touch that starts on the block drags it. On release, a
 * Handler either snaps it to the end it was pulled toward or animates it back in steps of one
 * fiftieth of the width every 10 ms. The listener is told the new lock state when the end state
 * changes. currentState, beforeLockState and mBlockPositionX are shared by the touch code, the
 * handler and onDraw.
 */
package com.pelsano.ranyoumotorcycle.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brinonex.utillibrary.util.SizeUtils;
import com.pelsano.ranyoumotorcycle.R;

public class SlideBlockView extends View {

    private static final String TAG = "SlideBlockView";

    public static final int STATE_LOCK = 1;//锁
    public static final int STATE_UNLOCK = 2;//解锁
    public static final int STATE_MOVING = 3;//滑动中

    private OnSlideLockListener onSlideLockListener;

    /**
     * The parent's measured width minus 4 dp; it stays 0 until onMeasure runs with a parent
     * attached.
     */
    private int mParentWidth;
    /**
     * The end state when the current drag began, used to pick the drag origin and the snap rules.
     */
    private int beforeLockState = STATE_LOCK;

    private Bitmap slideUnlockBlock;

    private int blockWidth;
    private int blockHeight;

    private float mBlockPositionX;
    private float mBlockPositionY = SizeUtils.dp2px(2);
    private float mMarginX = 0;
    private float mDownX = 0;

    private boolean downOnBlock;
    private boolean isInterceptTouch = false;

    public interface OnSlideLockListener {
        void onLockChange(boolean lock);
    }

    // 消息0：滑块滑回锁定位置；其他：滑块滑到解锁位置
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (mBlockPositionX > mMarginX) {
                    // Step size is one fiftieth of the width: for a 500 px width the block moves
                    // 10 px per 10 ms.
                    float toX = mBlockPositionX - mParentWidth * 1.0f / 50;
                    if (toX < mMarginX) {
                        mBlockPositionX = mMarginX;
                    } else {
                        mBlockPositionX = toX;
                    }
                    postInvalidate();
                    handler.sendEmptyMessageDelayed(msg.what, 10);
                } else {
                    // The listener fires only when the block ends up somewhere other than where
                    // the drag began, so an aborted unlock reports nothing.
                    currentState = STATE_LOCK;
                    if (onSlideLockListener != null && beforeLockState != STATE_LOCK) {
                        onSlideLockListener.onLockChange(true);
                    }
                    handler.removeCallbacksAndMessages(null);
                }
            } else {
                if (mBlockPositionX < mParentWidth - blockWidth - mMarginX) {
                    float toX = mBlockPositionX + mParentWidth * 1.0f / 50;
                    if (toX > mParentWidth - blockWidth - mMarginX) {
                        mBlockPositionX = mParentWidth - blockWidth - mMarginX;
                    } else {
                        mBlockPositionX = toX;
                    }
                    postInvalidate();
                    handler.sendEmptyMessageDelayed(msg.what, 10);
                } else {
                    currentState = STATE_UNLOCK;
                    if (onSlideLockListener != null && beforeLockState != STATE_UNLOCK) {
                        onSlideLockListener.onLockChange(false);
                    }
                    handler.removeCallbacksAndMessages(null);
                }
            }
        }
    };

    public int currentState = STATE_LOCK;

    public SlideBlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Reads the first attribute of the SlideBlockView styleable, falling back to the lock
        // drawable.
        int blockResId = context.obtainStyledAttributes(attrs, R.styleable.SlideBlockView).getResourceId(0, R.drawable.ic_slide_lock);

        slideUnlockBlock = BitmapFactory.decodeResource(getResources(), blockResId);

        blockWidth = slideUnlockBlock.getWidth();
        blockHeight = slideUnlockBlock.getHeight();
    }

    public SlideBlockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideBlockView(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Locked and unlocked states draw at fixed ends, while the moving state draws at the
        // tracked position.
        switch (currentState) {
            case STATE_LOCK:
                canvas.drawBitmap(slideUnlockBlock, mMarginX, mBlockPositionY, null);
                break;
            case STATE_UNLOCK:
                float unlockX = mParentWidth - mMarginX - blockWidth;
                canvas.drawBitmap(slideUnlockBlock, unlockX, mBlockPositionY, null);
                break;
            case STATE_MOVING:
                // Clamps the drag position so the bitmap never leaves the width.
                if (mBlockPositionX < 0) {
                    mBlockPositionX = 0;
                } else if (mBlockPositionX > mParentWidth - blockWidth) {
                    mBlockPositionX = mParentWidth - blockWidth;
                }
                canvas.drawBitmap(slideUnlockBlock, mBlockPositionX, mBlockPositionY, null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) return;

        // The view takes its parent's full measured size.
        mParentWidth = parent.getMeasuredWidth() - SizeUtils.dp2px( 4);
        setMeasuredDimension(parent.getMeasuredWidth(), parent.getMeasuredHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touches are ignored while the handler is still animating the block.
                if (currentState == STATE_MOVING) {
                    return true;
                }
                downOnBlock = isDownOnBlock(event.getX(), event.getY(), 0);
                // While the press is on the block, the parent is asked not to steal the gesture,
                // so it can be dragged sideways.
                getParent().requestDisallowInterceptTouchEvent(downOnBlock);
                if (downOnBlock) {
                    mDownX = event.getX();
                    beforeLockState = currentState;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (downOnBlock && !this.isInterceptTouch) {
                    if (beforeLockState == STATE_LOCK) {
                        mBlockPositionX = event.getX() - mDownX;
                    } else if (beforeLockState == STATE_UNLOCK) {
                        // Dragging from the unlocked end starts from the right edge: with width
                        // 500, block 100 and a press at 420, a move to 380 places the block at
                        // 360.
                        mBlockPositionX = (mParentWidth - blockWidth - mDownX) + event.getX();
                    }
                    currentState = STATE_MOVING;
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentState == STATE_MOVING) {
                    if (beforeLockState == STATE_LOCK) {
                        // With width 500 and block 100, releasing left of 350 animates back to
                        // lock, otherwise the block snaps unlocked.
                        if (mBlockPositionX < mParentWidth - blockWidth - blockWidth / 2) {
                            handler.sendEmptyMessageDelayed(0, 10);
                        } else {
                            currentState = STATE_UNLOCK;
                            if (onSlideLockListener != null) {
                                onSlideLockListener.onLockChange(false);
                            }
                        }
                    } else if (beforeLockState == STATE_UNLOCK) {
                        // blockWidth / 2 is integer division; past it, the block animates back to
                        // unlocked, otherwise it locks at once.
                        if (mBlockPositionX > blockWidth / 2) {
                            handler.sendEmptyMessageDelayed(1, 10);
                        } else {
                            currentState = STATE_LOCK;
                            if (onSlideLockListener != null) {
                                onSlideLockListener.onLockChange(true);
                            }
                        }
                    }
                    mDownX = 0;
                    this.downOnBlock = false;
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (currentState == STATE_MOVING) {
                    // A cancelled gesture restores the end state from before the drag without
                    // notifying the listener.
                    currentState = beforeLockState;
                }
                mDownX = 0;
                this.downOnBlock = false;
                postInvalidate();
                break;
            default:
                break;
        }
        // Every event is consumed, so touches never pass through this view.
        return true;
    }

    /**
     * 判断是否touch在滑动解锁的图标上
     *
     * @param x         x坐标
     * @param y         y坐标
     * @param iconRange 增加图标的范围，这样不至于很难点中图标
     */
    public boolean isDownOnBlock(float x, float y, float iconRange) {
        // iconRange widens only the vertical band; in the unlocked state the x test has no upper
        // bound.
        if (currentState == STATE_LOCK) {
            return x >= mMarginX && x <= blockWidth
                    && y >= 0 - iconRange && y <= blockHeight + iconRange;
        } else {
            return x >= mParentWidth - blockWidth - mMarginX
                    && y >= 0 - iconRange && y <= blockHeight + iconRange;
        }

    }

    public void setOnSlideLockListener(OnSlideLockListener onSlideLockListener) {
        this.onSlideLockListener = onSlideLockListener;
    }

    public void reset() {
        // Puts the block back to the state it had before the last drag began.
        if (currentState != beforeLockState) {
            currentState = beforeLockState;
            postInvalidate();
        }
    }

    public void setBlockState(int stateLock){
        // Sets the state directly and swaps between the lock and unlock images without telling the
        // listener.
        currentState = stateLock;
        if(stateLock == STATE_LOCK){
            slideUnlockBlock = BitmapFactory.decodeResource(getResources(), R.drawable.ic_slide_lock);
        }else {
            slideUnlockBlock = BitmapFactory.decodeResource(getResources(), R.drawable.ic_slide_unlock);
        }
        postInvalidate();
    }

    public void setBlockImage(int resId) {
        slideUnlockBlock = BitmapFactory.decodeResource(getResources(), resId);
        postInvalidate();
    }

    public void setInterceptTouch(boolean interceptTouch) {
        // When true, move events no longer drag the block, although down and up events are still
        // handled.
        isInterceptTouch = interceptTouch;
    }

    public boolean isInterceptTouch() {
        return isInterceptTouch;
    }
}
