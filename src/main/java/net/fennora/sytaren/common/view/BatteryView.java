/*
 * Draws a horizontal battery icon and keeps it current from the system battery broadcast. The icon
 * is a rounded outlined body, a cap on its right with rounded outer corners, and an inner bar
 * whose width follows the charge level. The constructor derives every size from the body width and
 * height. The nested BatteryMonitor registers a receiver while the view is attached and
 * unregisters it on detach. Each broadcast calls setPower and setCharging, which store the state
 * and invalidate so onDraw repaints. Vertical orientation is measured but nothing is drawn for it.
 */
package net.fennora.sytaren.common.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.ReceiverUtils;
import net.fennora.sytaren.common.R;
import net.fennora.sytaren.sdk_communication.PXCService;

public class BatteryView extends View {

    /**
     * Charge percentage, kept as a float so that level / 100 in onDraw divides without integer
     * truncation; it shows 50 until the first broadcast arrives.
     */
    private float level = 50;
    private int batteryColor;
    private boolean charging;
    private Rect srcRect = new Rect();
    private Rect dstRect = new Rect();
    private Bitmap levelBitmap;
    private int orientation;
    private Paint strokePaint;
    private float bodyWidth;
    private int bodyHeight;
    private float capWidth, cornerRadius;
    private float capHeight;
    private RectF fillRect = new RectF();
    private Path clipPath = new Path();
    private Paint lowPaint;
    private float strokeWidth;
    private float innerPadding;
    private BatteryMonitor monitor;
    private float[] cornerRadii;

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BatteryView);
        batteryColor = typedArray.getColor(R.styleable.BatteryView_batteryColor, Color.WHITE);
        orientation = typedArray.getInt(R.styleable.BatteryView_android_orientation, LinearLayout.HORIZONTAL);
        // Default body width is 40% of 50dp, i.e. 20dp, which is 40px at density 2.
        float default_width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, metrics);
        bodyWidth = typedArray.getDimension(R.styleable.BatteryView_bodyWidth, default_width * 0.4f);
        float default_height;
        // Default height is 40% of 40dp (16dp) when this product check holds and the context is
        // not an Activity, otherwise 40% of 30dp (12dp).
        if (PXCService.getInstance(context).getPXCForCar().isNiProduct() && !(context instanceof Activity)) {
            default_height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, metrics);
        } else {
            default_height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, metrics);
        }
        bodyHeight = (int) typedArray.getDimension(R.styleable.BatteryView_bodyHeight, default_height * 0.4f);

        // All proportions key off the longer and shorter body side. Example at density 2 with a
        // 40x24px body: capWidth 5.6, cornerRadius 2, capHeight about 14.8, strokeWidth 2.4, and
        // an equal 2.4px gap between the outline and the fill bar.
        float maxSize = Math.max(bodyWidth, bodyHeight);
        float minSize = Math.min(bodyWidth, bodyHeight);

        this.capWidth = maxSize * 0.14f;
        this.cornerRadius = maxSize * 0.05f;
        capHeight = minSize * 0.618f;
        strokeWidth = minSize * 0.1f;
        innerPadding = strokeWidth;

        typedArray.recycle();

        // The charging icon keeps its native width and is centred horizontally in the body's own
        // coordinates, with no padding added. It is stretched vertically to the height left inside
        // the outline and the inner gap.
        levelBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.battery_levin);
        srcRect.left = srcRect.top = 0;
        srcRect.right = levelBitmap.getWidth();
        srcRect.bottom = levelBitmap.getHeight();

        dstRect.left = (int) ((bodyWidth - levelBitmap.getWidth()) / 2.0f);
        dstRect.top = (int) (strokeWidth + innerPadding);
        dstRect.right = dstRect.left + levelBitmap.getWidth();
        dstRect.bottom = (int) (bodyHeight - strokeWidth - innerPadding);

        lowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lowPaint.setColor(Color.argb(0x60, 0xff, 0x22, 0x22));
        lowPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Radius pairs run top-left, top-right, bottom-right, bottom-left, so only the cap's right
        // corners are rounded and its left edge meets the body flat; the radius is double the
        // body's.
        float cr = cornerRadius * 2;
        cornerRadii = new float[]{0, 0, cr, cr, cr, cr, 0, 0};
        // Passes the view's own context, so the same context registers and later unregisters the
        // receiver.
        monitor = new BatteryMonitor(getContext(), this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The receiver lives only while the view is attached. The registered flag makes repeated
        // attach or detach calls harmless.
        monitor.register();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        monitor.unregister();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An EXACTLY spec is used as given. Otherwise the natural size is body plus padding, with
        // the cap added on the side it sits: capWidth to the width when horizontal, capHeight to
        // the height when vertical.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        float width, height;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            if (orientation == LinearLayout.HORIZONTAL) {
                width = getPaddingLeft() + bodyWidth + capWidth + getPaddingRight();
            } else {
                width = getPaddingLeft() + bodyWidth + getPaddingRight();
            }
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            if (orientation == LinearLayout.HORIZONTAL) {
                height = getPaddingTop() + bodyHeight + getPaddingBottom();
            } else {
                height = getPaddingTop() + bodyHeight + capHeight + getPaddingBottom();
            }
        }
        setMeasuredDimension((int) width, (int) height);
    }

    public void setBatteryColor(int batteryColor) {
        this.batteryColor = batteryColor;
        invalidate();
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
        invalidate();
    }

    /**
     * Only negative values are clamped, to 0; the monitor already passes a percentage scaled by
     * EXTRA_SCALE.
     */
    public void setPower(int level) {
        this.level = level;
        if (this.level < 0) {
            this.level = 0;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (orientation != LinearLayout.HORIZONTAL) {
            // 竖直方向不绘制
        } else {
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(strokeWidth);
            // At 19% or below the outline turns red. The cap and fill bar reuse this paint, so
            // they turn red too.
            strokePaint.setColor(level <= 19 ? Color.RED : batteryColor);
            float left = getPaddingLeft();
            float top = getPaddingTop();
            float right = left + bodyWidth;
            float bottom = top + bodyHeight;
            // Insetting by half the stroke keeps the whole stroke inside the body box instead of
            // half of it spilling outside.
            float off = strokeWidth / 2.0f;
            canvas.drawRoundRect(left + off, top + off, right - off, bottom - off, cornerRadius, cornerRadius, strokePaint);
            strokePaint.setStyle(Paint.Style.FILL);
            // The cap spans only half of capWidth to the right of the body and is centred
            // vertically, while onMeasure reserves the full capWidth.
            fillRect.left = right;
            fillRect.top = top + (bodyHeight - capHeight) / 2.0f;
            fillRect.right = right + capWidth / 2.0f;
            fillRect.bottom = fillRect.top + capHeight;
            clipPath.reset();
            clipPath.addRoundRect(fillRect, cornerRadii, Path.Direction.CW);
            canvas.drawPath(clipPath, strokePaint);
            strokePaint.setStyle(Paint.Style.FILL);
            left += strokeWidth + innerPadding;
            top += strokeWidth + innerPadding;
            // Fill width is the inner span times level / 100, truncated to whole pixels. With the
            // 40px body above, the span is 40 - 2*(2.4+2.4) = 30.4px, so level 50 gives 15px and
            // level 0 gives an empty rect.
            int width = (int) ((right - strokeWidth - innerPadding - left) * (level / 100));
            right = left + width;
            bottom -= strokeWidth + innerPadding;
            canvas.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, strokePaint);
            // When charging, the bitmap is drawn over the fill bar; a null paint draws it with
            // default settings.
            if (charging) {
                canvas.drawBitmap(levelBitmap, srcRect, dstRect, null);
            }
        }
    }

    /**
     * Owns the receiver for one view. registered is true from register until the matching
     * unregister, and both methods synchronize on the monitor.
     */
    private static class BatteryMonitor {
        private BatteryView view;
        private Context context;
        private BroadcastReceiver receiver;
        private boolean registered;

        private BatteryMonitor(Context context, BatteryView view) {
            this.context = context;
            this.view = view;
        }

        synchronized void register() {
            if (!registered) {
                if (receiver == null) {
                    receiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            String action = intent.getAction();
                            // If the extras are missing, level defaults to 0 and scale to 100. A
                            // missing status (-1) counts as not charging.
                            if (Intent.ACTION_BATTERY_CHANGED.equalsIgnoreCase(action)) {
                                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                                dispatchLevel(level, scale);
                                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                                // A full battery still on the charger also shows the charging
                                // icon.
                                dispatchCharging(status == BatteryManager.BATTERY_STATUS_CHARGING ||
                                        status == BatteryManager.BATTERY_STATUS_FULL);
                            }

                        }
                    };
                    ReceiverUtils.registerReceiver(context, receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_EXPORTED);
                }
                registered = true;
            }
        }

        /**
         * Converts a raw level to a percent: level 45 on scale 50 gives 90, and level 80 on scale
         * 100 gives 80. Negative levels are dropped without touching the view.
         */
        void dispatchLevel(float level, float scale) {
            if (level < 0) return;
            view.setPower((int) (level * 100 / scale));
        }


        void dispatchCharging(boolean charging) {
            view.setCharging(charging);
        }

        synchronized void unregister() {
            if (registered) {
                if (receiver != null) {
                    // Nulling the receiver makes the next register call build and register a fresh
                    // one.
                    context.unregisterReceiver(receiver);
                    receiver = null;
                }
            }
            registered = false;
        }
    }
}
