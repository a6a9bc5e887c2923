/*
 * Hosts a QR scanner and a BLE device scanner stacked in one container and switched by a radio
 * group. onViewCreated builds both views once and wires them to the listener given to the
 * constructor: the QR view gets it directly, and the BLE view reports connections through it.
 * Either view's finish action closes the fragment. Start, stop, activity-created and theme calls
 * go only to the QR view, while onDestroyView tears down both. A delayed hint about BLE connecting
 * appears until the user opens the BLE tab while the hint is showing; a stored flag then
 * suppresses it.
 */
package net.fennora.sytaren.qr;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import net.fennora.sytaren.bluetooth.bean.IDevice;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.inter.OnQrScanExecuteListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.AnimationUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class MixQrBleFragment extends BaseFragment {

    private QrScanView qrScanView;
    private BleScanView bleScanView;
    private FrameLayout container;
    private RadioGroup tabGroup;
    private TextView bleHint;

    /**
     * Built without a Looper, so it posts to the constructing thread's looper; it delays
     * showHintTask, and onTabSelected cancels it.
     */
    private final Handler handler = new Handler();
    private final Runnable showHintTask = new Runnable() {
        @Override
        public void run() {
            AnimationUtils.showAndHiddenAnimation(bleHint, AnimationUtils.AnimationState.STATE_SHOW, 1000);
        }
    };

    /**
     * Stays null when the no-argument constructor is used; BLE connections are then not reported,
     * and the QR view receives a null listener.
     */
    private OnQrScanExecuteListener scanListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onViewCreated runs before this callback, so the QR view normally exists here.
        if(qrScanView != null){
            qrScanView.onActivityCreated(savedInstanceState);
        }
    }

    public MixQrBleFragment() {
    }

    public MixQrBleFragment(OnQrScanExecuteListener listener) {
        scanListener = listener;
    }

    @Override
    public String getSelfTag() {
        return "MixQrBleFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mix_qr_ble, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The fields keep the views after this, so a re-created view reuses the same instances.
        // removeAllViews detaches them from the old parent, because addView throws if a child
        // still has one.
        if (qrScanView != null) {
            qrScanView.onDestroy();
        }
        if (bleScanView != null) {
            bleScanView.onDestroy();
        }
        if (container != null) {
            container.removeAllViews();
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        // Only the QR view is told about start and stop; the BLE view gets no lifecycle calls
        // here.
        if(qrScanView != null) {
            qrScanView.onStart();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        if(qrScanView != null) {
            qrScanView.onStop();
        }
        super.onStop();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        View view = getView();
        if (view != null) {
            view.setBackgroundColor(theme.color(R.color.C_Main_BG));
        }
        if (qrScanView != null) {
            qrScanView.onThemeChanged(theme);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        container = view.findViewById(R.id.fl_container);

        // Skipped when the fragment's view is re-created, so the earlier views and their listeners
        // are kept.
        if (qrScanView == null) {
            qrScanView = new QrScanView(mActivity);
            qrScanView.setBundle(getArguments());
            qrScanView.setOnExecuteListener(scanListener);
            qrScanView.setOnActionListener(() -> finish());
            qrScanView.setVisibility(View.VISIBLE);
        }

        if (bleScanView == null) {
            bleScanView = new BleScanView(mActivity);
            bleScanView.setOnActionListener(new OnScanActionListener() {
                @Override
                public void onBleConnected(IDevice device) {
                    if (scanListener != null) {
                        scanListener.onBleConnectedCallback(device.name, device.address);
                    }
                }

                @Override
                public void onFinish() {
                    MixQrBleFragment.this.finish();
                }
            });
            bleScanView.setVisibility(View.GONE);
        }


        // The BLE view is added first, so the QR view sits above it in the FrameLayout; visibility
        // decides which one is seen.
        container.addView(bleScanView);
        container.addView(qrScanView);

        tabGroup = view.findViewById(R.id.rg_tab);
        tabGroup.setOnCheckedChangeListener(this::onTabSelected);
        // The listener is attached first, so this selection can run onTabSelected and apply the
        // QR-visible state.
        tabGroup.check(R.id.rb_qr);

        bleHint = view.findViewById(R.id.tv_hint_ble_connect);
        // Show the BLE connect hint after a delay until the user has opened the BLE tab once
        if (SpUtil.getBoolean(mActivity, "sp_need_show_ble_connect_pop", true)) {
            // The hint appears 3000 ms later and fades in over 1000 ms.
            handler.postDelayed(showHintTask, 3000);
        }
    }

    /**
     * Choosing BLE calls firstShow on every selection and cancels any pending hint. If the hint is
     * not GONE, it fades out and the flag is cleared, so later views skip the delayed hint. Any
     * other checked id leaves visibility unchanged.
     */
    private void onTabSelected(RadioGroup group, int checkedId) {
        if (qrScanView != null && bleScanView != null) {
            if (checkedId == R.id.rb_qr) {
                qrScanView.setVisibility(View.VISIBLE);
                bleScanView.setVisibility(View.GONE);
            } else if (checkedId == R.id.rb_ble) {
                qrScanView.setVisibility(View.GONE);
                bleScanView.setVisibility(View.VISIBLE);
                bleScanView.firstShow();
                handler.removeCallbacks(showHintTask);
                if(bleHint.getVisibility() != View.GONE) {
                    AnimationUtils.showAndHiddenAnimation(bleHint, AnimationUtils.AnimationState.STATE_HIDDEN, 1000);
                    SpUtil.put(mActivity, "sp_need_show_ble_connect_pop", false);
                }
            }
        } else {
            // Logs both references when either view is missing, and the tab change is not applied.
            L.e(getSelfTag(), "qrScanView == " + qrScanView + " bleScanView == "+ bleScanView);
        }

    }
}
