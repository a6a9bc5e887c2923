/*
 * Shows a hint banner with two buttons and an optional countdown, and reports the outcome through
 * TimerOrClickListener. The hint text and the right button are filled with the app's label, or
 * with the app_name string when the label can't be read. A caller sets a positive count with
 * setCountDownTime, then startTimer posts a tick to MyHandler on the main looper. Each tick lowers
 * countDown by one, relabels the left button with the remaining count and schedules the next tick
 * one second later; when the count reaches zero, finished is set and onTimeOut runs. A click on
 * either button also sets finished, so getCountDownTime then reports 0.
 */
package net.fennora.sytaren.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.WeakReferenceHandler;

public class FloatWindowTopHintView extends LinearLayout implements View.OnClickListener {

    private static final int MSG_WHAT_TIMER = 0x100;
    private Context context;
    private MyHandler handler;
    private TextView hintView;
    private TextView leftButton;
    private TextView rightButton;
    private int countDown = 10;                        //倒计时
    /**
     * Starts true, so getCountDownTime reports 0 until setCountDownTime arms a countdown.
     */
    private boolean finished = true;
    private TimerOrClickListener listener;


    public FloatWindowTopHintView(Context context, TimerOrClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        // Bound to the main looper so ticks run on the UI thread, where the left button's text may
        // be changed.
        handler = new MyHandler(this, Looper.getMainLooper());
        initViews();
    }

    private void initViews() {
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_view_float_top_hint, this);

        hintView = view.findViewById(R.id.tv);
        ConstraintLayout clLayout = view.findViewById(R.id.cl);
        leftButton = view.findViewById(R.id.btn_left);
        rightButton = view.findViewById(R.id.btn_right);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // getAppName gives null when the context is null or the label lookup throws.
        String appName = getAppName(context);
        if(appName == null){
            appName = getContext().getString(R.string.app_name);
        }
        hintView.setText(String.format(context.getString(R.string.background_run_hint_text),appName));
        rightButton.setText(String.format(context.getString(R.string.open_app),appName));
    }

    private static final String TAG = "FloatWindowTopHintView";


    /**
     * Reads the label resource id from the package's ApplicationInfo and resolves it through the
     * context's resources; any Throwable is logged and turns into null.
     */
    public String getAppName(Context context) {
        if (context == null) {
            return null;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context
                    .getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Throwable e) {
            L.i(TAG, "getAppName >> e:"+e.toString());
        }
        return null;
    }


    public int getCountDownTime() {
        if (finished) {
            return 0;
        } else return countDown;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_left) {
            finished = true;
            listener.onKnowClick();
        } else if (id == R.id.btn_right) {
            finished = true;
            listener.openAppClick();
        }
    }

    /**
     * Counts of zero or less are ignored, leaving both countDown and finished as they were.
     */
    public void setCountDownTime(int count) {
        if (count > 0) {
            this.countDown = count;
            finished = false;
        }
    }

    /**
     * The first tick is handled right away, so a count of 3 fires onTimeOut about two seconds
     * later: 3 to 2 at once, 2 to 1 after one second, 1 to 0 after two.
     */
    public void startTimer() {
        handler.sendEmptyMessage(MSG_WHAT_TIMER);
    }

    /**
     * Only drops the pending tick; countDown keeps its value, so a later startTimer resumes from
     * it.
     */
    public void stopTimer() {
        handler.removeMessages(MSG_WHAT_TIMER);
    }


    public interface TimerOrClickListener {
        void onTimeOut();

        void onKnowClick();

        void openAppClick();
    }

    public static class MyHandler extends WeakReferenceHandler<FloatWindowTopHintView> {
        public MyHandler(FloatWindowTopHintView reference, Looper looper) {
            super(reference, looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The handler holds the view only weakly, so a pending tick is dropped once the view
            // has been collected.
            FloatWindowTopHintView widget = mWeakReferenceInstance.get();
            if (widget == null) {
                return;
            }
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_WHAT_TIMER:
                    // A tick that arrives with countDown already 0 leaves it at 0, and onTimeOut
                    // fires straight away.
                    if (widget.countDown > 0) {
                        widget.countDown--;
                        if (widget.countDown > 0) {
                            sendEmptyMessageDelayed(MSG_WHAT_TIMER, 1000);
                        }
                    } else {
                        widget.countDown = 0;
                    }
                    L.e(TAG,"countDownTime=== "+widget.countDown);
                    widget.leftButton.setText(String.format("我知道了 (%s) ", widget.countDown));

                    // Timeout is reported only when a listener is set; without one, finished keeps
                    // its value.
                    if (widget.countDown <= 0 && widget.listener!=null) {
                        widget.finished = true;
                        widget.listener.onTimeOut();
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
