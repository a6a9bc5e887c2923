/*
 * Shows the sensor state of four tyres and runs an automatic sensor study for one chosen tyre
 * through the shared BLE dispatcher. The fragment registers as a TPMS listener after its activity
 * is created and unregisters when its view is destroyed. showStudyDialog opens a TyreStudyDialog.
 * When the dialog is displayed, it records the tyre and asks the dispatcher to start studying it,
 * and dismissing the dialog cancels that request. A study-success callback repaints the four tyre
 * views, closes the dialog and clears the recorded tyre, so mStudyTyre is non-null only while a
 * study request is outstanding.
 */
package net.fennora.sytaren.system.fragment.personal;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.fennora.sytaren.ble.BleDispatcher;
import net.fennora.sytaren.ble.listener.OnTPMSListener;
import net.fennora.sytaren.bluetooth.bean.ITPMSDevice;
import net.fennora.sytaren.bluetooth.bean.ITyre;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.dialog.VirtualDialogFactory;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.dialogs.TPMSHelpPopupWindow;
import net.fennora.sytaren.system.view.custom.BleDeviceTitleView;
import net.fennora.sytaren.system.view.custom.TPMSSegmentationLineView;
import net.fennora.sytaren.system.view.custom.TPMSTyreStudyView;

public class TPMSAutoStudyTyreFragment extends BaseFragment implements OnTPMSListener {

    private BleDeviceTitleView mTitle;
    private View mPopupWindowParent;
    private TPMSTyreStudyView mLeftFront;
    private TPMSTyreStudyView mRightFront;
    private TPMSTyreStudyView mLeftBehind;
    private TPMSTyreStudyView mRightBehind;
    private TPMSSegmentationLineView mLineView;
    private TPMSHelpPopupWindow mHelpPopupWindow;
    private BaseActivity mActivity;
    private TyreStudyDialog mStudyDialog;
    /**
     * Tyre whose study was last requested. It is set in the dialog's onDisplay and cleared by
     * cancelAutoStudy or by a study success. While it is null, autoStudy and cancelAutoStudy send
     * nothing to the dispatcher.
     */
    private ITyre mStudyTyre;

    @Override
    public String getSelfTag() {
        return "TPMSAutoStudyTyreFragment";
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast requires the host to be a BaseActivity; any other host throws
        // ClassCastException during attach.
        mActivity = ((BaseActivity) activity);
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tpms_auto_study_tyre, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first because initListener attaches listeners to the views it looks
        // up.
        initView(view);
        initListener();
    }

    private void initView(View view) {
        mTitle = (BleDeviceTitleView) view.findViewById(R.id.title);
        mPopupWindowParent = view;
        mLeftFront = (TPMSTyreStudyView) view.findViewById(R.id.left_front);
        mRightFront = (TPMSTyreStudyView) view.findViewById(R.id.right_front);
        mLeftBehind = (TPMSTyreStudyView) view.findViewById(R.id.left_behind);
        mRightBehind = (TPMSTyreStudyView) view.findViewById(R.id.right_behind);
        mLineView = (TPMSSegmentationLineView) view.findViewById(R.id.line);
    }

    private void initListener() {
        mTitle.setActionListener(mTitleActionListener);
        mLeftFront.setActionListener(mLeftFrontActionListener);
        mRightFront.setActionListener(mRightFrontActionListener);
        mLeftBehind.setActionListener(mLeftBehindActionListener);
        mRightBehind.setActionListener(mRightBehindActionListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration happens after onViewCreated, so the tyre views already exist when the first
        // TPMS callback arrives. The matching removal is in onDestroyView.
        BleDispatcher.get().addTPMSListener(this);
    }

    private void showHelpPopupWindow() {
        // The help popup is shown only when a popup instance is held; while the field is null, the
        // title action does nothing.
        if (mHelpPopupWindow != null) {
            mHelpPopupWindow.show(mPopupWindowParent, R.string.tyre_study_help, mPopupWindowActionListener);
        }
    }

    private BleDeviceTitleView.OnActionListener mTitleActionListener = new BleDeviceTitleView.OnActionListener() {
        @Override
        public void onActionClick(String tag) {
            showHelpPopupWindow();
        }
    };

    private TPMSHelpPopupWindow.OnActionListener mPopupWindowActionListener = new TPMSHelpPopupWindow.OnActionListener() {
        @Override
        public void onDismiss() {

        }
    };

    private TPMSTyreStudyView.OnActionListener mLeftFrontActionListener = new TPMSTyreStudyView.OnActionListener() {
        @Override
        public void onBindClickListener() {

        }
    };

    private TPMSTyreStudyView.OnActionListener mRightFrontActionListener = new TPMSTyreStudyView.OnActionListener() {
        @Override
        public void onBindClickListener() {

        }
    };

    private TPMSTyreStudyView.OnActionListener mLeftBehindActionListener = new TPMSTyreStudyView.OnActionListener() {
        @Override
        public void onBindClickListener() {

        }
    };

    private TPMSTyreStudyView.OnActionListener mRightBehindActionListener = new TPMSTyreStudyView.OnActionListener() {
        @Override
        public void onBindClickListener() {

        }
    };

    /**
     * Returns early while a dialog is still showing, so only one study dialog is open at a time.
     * Otherwise a fresh dialog is created through the factory on each call.
     */
    private void showStudyDialog(final ITyre tyre) {
        if (mStudyDialog != null && mStudyDialog.isShowing()) {
            return;
        }
        mStudyDialog = VirtualDialogFactory.create(TyreStudyDialog.class);
        if (mStudyDialog != null) {
            // The tyre is captured only when the dialog reports onDisplay, so the start request
            // and a later cancel from onDismiss both refer to the same tyre.
            mStudyDialog.setActionListener(new TyreStudyDialog.OnActionListener() {
                @Override
                public void onDisplay() {
                    mStudyTyre = tyre;
                    autoStudy();
                }

                @Override
                public void onDismiss() {
                    cancelAutoStudy();
                }
            });
        }
        mStudyDialog.show();
    }

    private void autoStudy() {
        if (mStudyTyre != null) {
            BleDispatcher.get().autoStudyTyre(mStudyTyre);
        }
    }

    private void cancelAutoStudy() {
        if (mStudyTyre != null) {
            BleDispatcher.get().cancelAutoStudyTyre(mStudyTyre);
            // Clearing the field makes repeated calls harmless. For example, a dialog dismiss
            // followed by onDestroyView sends at most one cancel.
            mStudyTyre = null;
        }
    }

    @Override
    public void onDestroyView() {
        if (mHelpPopupWindow != null) {
            mHelpPopupWindow.dismiss();
            mHelpPopupWindow = null;
        }
        BleDispatcher.get().removeTPMSListener(this);
        // A study still pending when the view is torn down is cancelled here; when nothing is
        // pending, the call does nothing.
        cancelAutoStudy();
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onTyreDataChanged(ITPMSDevice device) {
        // A null device leaves all four views showing their previous tyres.
        if (device != null) {
            mLeftFront.setTyre(device.leftFront);
            mRightFront.setTyre(device.rightFront);
            mLeftBehind.setTyre(device.leftBehind);
            mRightBehind.setTyre(device.rightBehind);
        }
    }

    @Override
    public void onTyreChange(boolean success) {

    }

    @Override
    public void onTyreStudySuccess(ITPMSDevice device) {
        if (device != null) {
            mLeftFront.setTyre(device.leftFront);
            mRightFront.setTyre(device.rightFront);
            mLeftBehind.setTyre(device.leftBehind);
            mRightBehind.setTyre(device.rightBehind);
        }
        // mStudyTyre is still set when dismiss runs. If dismissing invokes the listener's
        // onDismiss, cancelAutoStudy would send a cancel and clear the field at that point.
        // Nulling the dialog lets the next showStudyDialog build a new one.
        if (mStudyDialog != null) {
            if (mStudyDialog.isShowing()) {
                mStudyDialog.dismiss();
            }
            mStudyDialog = null;
        }
        // Clears the pending tyre on the path where dismissing did not already clear it, so a
        // later cancelAutoStudy sends nothing.
        if (mStudyTyre != null) {
            mStudyTyre = null;
        }
        CToast.show("学习成功");
    }
}
