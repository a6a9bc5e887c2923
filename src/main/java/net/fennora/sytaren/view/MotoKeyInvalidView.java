/*
 * Covers the screen while key verification has not passed, showing either a verification failure
 * with its reason or a network error with a retry button. setCurrentState maps timeout and expiry
 * flags to a verify type and hands initValidState to the main thread to pick the visible layout.
 * Retry shows the loading overlay and starts the SDK's firstInit with a shared callback whose
 * results are also handed to the main thread: success hides this view, while failure or timeout
 * goes back through setCurrentState. The constructor registers the view for theme changes, which
 * onDestroy undoes, and detaching from the window unregisters the init callback.
 */
package net.fennora.sytaren.view;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.EcManager;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.ecsdk.SDKDispatcher;
import net.fennora.sytaren.ecsdk.impl.FirstInitCallBack;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.TranslucentStatusUtil;

public class MotoKeyInvalidView extends ConstraintLayout implements OnThemeChangedListener {
    public static final int VERIFY_FAIL = 1;
    public static final int VERIFY_OUT_OF_DATE = 2;
    public static final int VERIFY_TIME_OUT = 3;
    private ImageView backButton;
    private ImageView invalidImage;
    private TextView invalidText;
    private TextView msgText;
    private ViewGroup loadingView;
    private ProgressBar loadingProgress;
    private ViewGroup verifyFailLayout;
    private ViewGroup netErrorLayout;
    private ImageView netErrorImage;
    private TextView netErrorText;
    private TextView retryButton;
    /**
     * One of the three VERIFY_ constants, written only by setCurrentState.
     */
    private int verifyType;

    public MotoKeyInvalidView(Context context) {
        this(context, null);
    }

    public MotoKeyInvalidView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MotoKeyInvalidView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_moto_key_invalid, this);
        TranslucentStatusUtil.applyStatusBarPadding(this);
        findViews();
        setListeners();
        // Starts in the non-timeout state, using the stored key expiry to choose between the
        // expired and the general failure text.
        setCurrentState(false, KeyConfig.sdkConfig().isKeyExpired());
        ThemeManager.get().addThemeChangeListener(this, getContext());
    }

    private void setListeners() {
        backButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Closes the screen only when the view's context is itself an Activity; otherwise
                // the tap does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });

        retryButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The overlay is shown at once; initValidState hides it after a failure or
                // timeout, and success hides the whole view.
                loadingView.setVisibility(VISIBLE);
                SDKDispatcher.getDispatcher().firstInit(firstInitCallBack);
            }
        });

        // Opens the debug page after five taps within three seconds
        OnSingleClickListener click = new OnSingleClickListener(0) {
            // Recent tap times, oldest first; the newest is always written into the last slot.
            long[] clickTimes = new long[10];

            @Override
            public void onSingleClick(View v) {
                long[] times = this.clickTimes;
                // Shifts every time one slot left, dropping the oldest, so slots 5 to 9 hold the
                // latest five taps.
                System.arraycopy(times, 1, times, 0, times.length - 1);
                long[] shifted = this.clickTimes;
                shifted[shifted.length - 1] = SystemClock.uptimeMillis();
                // Comparing now with slot 5 measures the span of the last five taps; e.g. taps at
                // 1000, 1500, 2000, 2500 and 3200 ms give 3200 - 1000 = 2200, which passes.
                if (SystemClock.uptimeMillis() - this.clickTimes[5] <= 3000L) {
                    // Clearing the array means five fresh taps are needed before the page opens
                    // again.
                    this.clickTimes = new long[10];
                    EcManager.getManager().startDebugPage();
                }
            }
        };
        netErrorImage.setOnClickListener(click);
        invalidImage.setOnClickListener(click);
    }

    private void findViews() {
        backButton = findViewById(R.id.iv_back);
        invalidImage = findViewById(R.id.iv_invalid);
        invalidText = findViewById(R.id.tv_invalid);
        loadingView = findViewById(R.id.root_dialog_loading_view);
        loadingProgress = findViewById(R.id.view_loading_progress);
        msgText = findViewById(R.id.tv_msg);
        verifyFailLayout = findViewById(R.id.ll_verify_fail);
        netErrorLayout = findViewById(R.id.csl_net_error);
        netErrorImage = findViewById(R.id.iv_net_error);
        netErrorText = findViewById(R.id.tv_net_error);
        retryButton = findViewById(R.id.tv_retry);

        msgText.setText(R.string.loading);
    }

    /**
     * Hides the loading overlay, then shows the network error layout for a timeout and the failure
     * layout otherwise, with text for an expired key or a general failure.
     */
    public void initValidState() {
        loadingView.setVisibility(GONE);
        if (verifyType == VERIFY_TIME_OUT) {
            netErrorLayout.setVisibility(VISIBLE);
            verifyFailLayout.setVisibility(GONE);
        } else if (verifyType == VERIFY_OUT_OF_DATE) {
            netErrorLayout.setVisibility(GONE);
            verifyFailLayout.setVisibility(VISIBLE);
            invalidText.setText(R.string.moto_key_check_datetime);
        } else {
            netErrorLayout.setVisibility(GONE);
            verifyFailLayout.setVisibility(VISIBLE);
            invalidText.setText(R.string.moto_key_check_fail);
        }
        L.ps("MotoKeyInvalidView", "initValidState verifyType = " + verifyType);
    }

    /**
     * The owner must call this to unregister the theme listener added in the constructor;
     * detaching alone does not do it.
     */
    public void onDestroy() {
        ThemeManager.get().removeThemeChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters the init callback from the dispatcher when the view leaves the window.
        SDKDispatcher.getDispatcher().remove(firstInitCallBack);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        setBackgroundColor(theme.color(R.color.c_bg2));
        backButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_title_ic_back));
        invalidImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_img_pay));
        invalidText.setTextColor(theme.color(R.color.c_t2));
        // These four values come from the context's resources through ContextCompat, not from the
        // Theme passed in.
        loadingView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.theme_bg_dialog_progress));
        loadingProgress.setIndeterminateDrawable(ContextCompat.getDrawable(getContext(), R.drawable.theme_ivi_common_loading_ic_cartoon));
        msgText.setTextColor(ContextCompat.getColor(getContext(), R.color.c_t14));
        netErrorImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_img_wifi));
        netErrorText.setTextColor(theme.color(R.color.c_t2));
        retryButton.setTextColor(theme.color(R.color.c_t14));
        retryButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.theme_key_invalid_bg));
    }

    public void setCurrentState(boolean isTimeOut, boolean isDateOut) {
        // A timeout wins over expiry: (true, true) gives VERIFY_TIME_OUT, (false, true)
        // VERIFY_OUT_OF_DATE, and (false, false) VERIFY_FAIL.
        verifyType = isTimeOut ? VERIFY_TIME_OUT : isDateOut ? VERIFY_OUT_OF_DATE : VERIFY_FAIL;
        L.ps("MotoKeyInvalidView", "verifyType = " + verifyType + "isTimeOut = " + isTimeOut);
        // initValidState is handed to runOnMainThread rather than run directly, as are all the
        // view changes the init callbacks make.
        CBThreadPoolExecutor.runOnMainThread(this::initValidState);
    }

    /**
     * One instance is shared by the retry button and onDetachedFromWindow, so the object passed to
     * firstInit is the same one later removed.
     */
    private final FirstInitCallBack firstInitCallBack = new FirstInitCallBack() {
        @Override
        public void onFirstShowLoading() {
            L.ps("MotoKeyInvalidView", "onFirstShowLoading ");
            CBThreadPoolExecutor.runOnMainThread(() -> loadingView.setVisibility(VISIBLE));
        }

        @Override
        public void onInitFail() {
            L.ps("MotoKeyInvalidView", "onInitFail ");
            CBThreadPoolExecutor.runOnMainThread(() -> {
                loadingView.setVisibility(GONE);
                // Failure re-reads the key expiry from the dispatcher to choose between the
                // expired and the general failure text.
                setCurrentState(false, SDKDispatcher.getDispatcher().isKeyExpired());
            });
        }

        @Override
        public void onInitSuccess() {
            L.ps("MotoKeyInvalidView", "onInitSuccess");
            // Success hides this whole view, uncovering whatever lies beneath it.
            CBThreadPoolExecutor.runOnMainThread(() -> setVisibility(GONE));
        }

        @Override
        public void onTimeOut() {
            L.ps("MotoKeyInvalidView", "onTimeOut");
            CBThreadPoolExecutor.runOnMainThread(() -> {
                loadingView.setVisibility(GONE);
                // Timeout always leads to the network error layout, whatever the expiry flag is.
                setCurrentState(true, SDKDispatcher.getDispatcher().isKeyExpired());
            });
        }
    };
}
