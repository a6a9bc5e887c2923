/*
 * Shows the pressures of four tires in a home widget registered under the key tire_pressure with
 * size S3_1. On onDisplay or onResume it replaces any existing UpdateUIView with a fresh one,
 * registers it on TirePressureManager and forces all four wheels to redraw. On onHidden or onPause
 * it unregisters the listener and drops it, so no listener is held while the widget is off screen.
 * UpdateUIView is both the change listener and a handler: a callback that runs off the main thread
 * sends itself a message coded 1 to 4, and handleMessage dispatches that code back to the same
 * callback. Each callback then reads the current reading from the manager and writes the formatted
 * value and warning state into one text view.
 */
package net.fennora.sytaren.mirror.custom;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import java.math.BigDecimal;
import java.math.RoundingMode;

import net.fennora.sytaren.automobile.wheels.ITirePressure;
import net.fennora.sytaren.automobile.wheels.TirePressureManager;
import net.fennora.sytaren.automobile.wheels.TirePressureUpdate;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.event.IListener;
import net.fennora.sytaren.utils.OutlineProvider;
import net.fennora.sytaren.utils.WeakReferenceHandler;
import net.fennora.sytaren.view.TirePressureTextView;
import net.fennora.custom.home.annotation.WidgetView;
import net.fennora.custom.home.base.BaseWidgetView;
import net.fennora.custom.home.enums.WidgetSizeType;

@WidgetView(key = "tire_pressure", title = "车控胎压", sizeTypes = WidgetSizeType.S3_1)
public class WidgetTirePressure extends BaseWidgetView {
    private TirePressureTextView topLeftText;
    private TirePressureTextView bottomLeftText;
    private TirePressureTextView topRightText;
    private TirePressureTextView bottomRightText;
    /**
     * Null while the widget is hidden or paused. It is non-null from onDisplay or onResume until
     * the next onHidden or onPause.
     */
    private UpdateUIView updateListener;

    @Override
    public void onDisplay() {
        super.onDisplay();
        final IListener tirePressureManager = TirePressureManager.getInstance();
        // Removing the old listener first means calling onDisplay and then onResume leaves one
        // registered listener, not two.
        if (updateListener != null) tirePressureManager.removeListener(updateListener);
        updateListener = new UpdateUIView(this);
        tirePressureManager.addListener(updateListener);
        if (updateListener != null) {
            // Pushes the current readings at once, so the text appears without waiting for a
            // change event.
            updateListener.onFrontLeftChange();
            updateListener.onFrontRightChange();
            updateListener.onRearLeftChange();
            updateListener.onRearRightChange();
        }
    }

    @Override
    public void onHidden() {
        if (updateListener != null) {
            TirePressureManager.getInstance().removeListener(updateListener);
            updateListener = null;
        }
        super.onHidden();
    }

    @Override
    public void onPause() {
        if (updateListener != null) {
            TirePressureManager.getInstance().removeListener(updateListener);
            updateListener = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        final IListener tirePressureManager = TirePressureManager.getInstance();
        // Same replace-then-register sequence as onDisplay, so the two can run in either order.
        if (updateListener != null) tirePressureManager.removeListener(updateListener);
        updateListener = new UpdateUIView(this);
        tirePressureManager.addListener(updateListener);
        if (updateListener != null) {
            updateListener.onFrontLeftChange();
            updateListener.onFrontRightChange();
            updateListener.onRearLeftChange();
            updateListener.onRearRightChange();
        }
    }

    public WidgetTirePressure(Context context) {
        super(context);
        // All three constructors apply the same four TirePressureUpdate settings, the left wheels
        // with (10, false) and the right wheels with (5, true). Keep them in step when changing
        // any one.
        TirePressureUpdate.setUpdateFrontLeft(10, false);
        TirePressureUpdate.setUpdateFrontRight(5, true);
        TirePressureUpdate.setUpdateRearLeft(10, false);
        TirePressureUpdate.setUpdateRearRight(5, true);
    }

    public WidgetTirePressure(Context context, AttributeSet attrs) {
        super(context, attrs);
        TirePressureUpdate.setUpdateFrontLeft(10, false);
        TirePressureUpdate.setUpdateFrontRight(5, true);
        TirePressureUpdate.setUpdateRearLeft(10, false);
        TirePressureUpdate.setUpdateRearRight(5, true);
    }

    public WidgetTirePressure(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TirePressureUpdate.setUpdateFrontLeft(10, false);
        TirePressureUpdate.setUpdateFrontRight(5, true);
        TirePressureUpdate.setUpdateRearLeft(10, false);
        TirePressureUpdate.setUpdateRearRight(5, true);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.widget_tire_pressure;
    }

    @Override
    public void initView() {
        super.initView();
        // Clips the widget to a rounded rectangle whose radius comes from the r_2 dimension.
        OutlineProvider.clipRoundRect(this, getResources().getDimension(R.dimen.r_2));
        // The callbacks dereference these four views without null checks, so no update may run
        // before initView.
        topLeftText = findViewById(R.id.top_left_text);
        bottomLeftText = findViewById(R.id.bottom_left_text);
        topRightText = findViewById(R.id.top_right_text);
        bottomRightText = findViewById(R.id.bottom_right_text);
    }

    @Override
    public void onDestroy() {
        // Nothing is released here. The listener is removed only by onHidden or onPause.
        super.onDestroy();

    }

    /**
     * 胎压变化监听，非主线程的回调通过消息转到主线程刷新界面
     */
    private static class UpdateUIView extends WeakReferenceHandler<WidgetTirePressure> implements TirePressureManager.ChangeListener {

        /**
         * The widget is read back through mWeakReferenceInstance.get(), and every callback checks
         * the result for null before use.
         */
        public UpdateUIView(WidgetTirePressure context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // Codes 1 to 4 map to front-left, front-right, rear-left and rear-right in that order.
            // Any other code is ignored.
            switch (msg.what) {
                case 1:
                    onFrontLeftChange();
                    break;
                case 2:
                    onFrontRightChange();
                    break;
                case 3:
                    onRearLeftChange();
                    break;
                case 4:
                    onRearRightChange();
                    break;
            }
        }

        /**
         * Returns false on the main thread so the caller updates inline. Otherwise it queues the
         * code and returns true so the caller stops.
         */
        private boolean postIfOffMainThread(int what) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                return false;
            } else {
                sendEmptyMessage(what);
                return true;
            }
        }

        /**
         * Divides by ten to one decimal place. For example, 235 gives "23.5" and 0 gives "0.0". An
         * int divided by ten always fits in one decimal, so RoundingMode.DOWN never actually drops
         * a digit.
         */
        private String formatPressure(int value) {
            return BigDecimal.valueOf(value).divide(new BigDecimal(10), 1, RoundingMode.DOWN).toString();
        }

        @Override
        public void onFrontLeftChange() {
            WidgetTirePressure widgetTirePressure = mWeakReferenceInstance.get();
            // The null check runs before the thread check, so a widget that is gone never causes a
            // message to be queued.
            if (widgetTirePressure == null) return;
            if (postIfOffMainThread(1)) return;
            final ITirePressure tirePressureManager = TirePressureManager.getInstance();
            // The value and warning state are read from the manager when the callback runs, not
            // from the event, so a queued message shows the latest reading. Front wheels go to the
            // top row and rear wheels to the bottom row.
            widgetTirePressure.topLeftText.setTirePressure(formatPressure(tirePressureManager.getFrontLeft().getValue()), tirePressureManager.getFrontLeft().isWarning());
        }

        @Override
        public void onFrontRightChange() {
            WidgetTirePressure widgetTirePressure = mWeakReferenceInstance.get();
            if (widgetTirePressure == null) return;
            if (postIfOffMainThread(2)) return;
            final ITirePressure tirePressureManager = TirePressureManager.getInstance();
            widgetTirePressure.topRightText.setTirePressure(formatPressure(tirePressureManager.getFrontRight().getValue()), tirePressureManager.getFrontRight().isWarning());
        }

        @Override
        public void onRearLeftChange() {
            WidgetTirePressure widgetTirePressure = mWeakReferenceInstance.get();
            if (widgetTirePressure == null) return;
            if (postIfOffMainThread(3)) return;
            final ITirePressure tirePressureManager = TirePressureManager.getInstance();
            widgetTirePressure.bottomLeftText.setTirePressure(formatPressure(tirePressureManager.getRearLeft().getValue()), tirePressureManager.getRearLeft().isWarning());
        }

        @Override
        public void onRearRightChange() {
            WidgetTirePressure widgetTirePressure = mWeakReferenceInstance.get();
            if (widgetTirePressure == null) return;
            if (postIfOffMainThread(4)) return;
            final ITirePressure tirePressureManager = TirePressureManager.getInstance();
            widgetTirePressure.bottomRightText.setTirePressure(formatPressure(tirePressureManager.getRearRight().getValue()), tirePressureManager.getRearRight().isWarning());
        }
    }

}
