/*
 * Lets the user swap tyre sensor positions between two wheels by tapping one wheel and then
 * another, with the swap carried out by the shared BLE dispatcher. mCheckedView holds the first
 * tapped wheel between taps and is the only selection state. The fragment registers as a TPMS
 * listener after its activity is created and unregisters in onDestroyView. Tyre-data callbacks
 * repaint the four wheel views, and the swap result arrives later in onTyreChange, where it shows
 * a toast for success or failure.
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
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.dialogs.TPMSHelpPopupWindow;
import net.fennora.sytaren.system.view.custom.BleDeviceTitleView;
import net.fennora.sytaren.system.view.custom.TPMSChangeTyreView;
import net.fennora.sytaren.system.view.custom.TPMSSegmentationLineView;

public class TPMSChangeTyreFragment extends BaseFragment implements OnTPMSListener {

    private BleDeviceTitleView mTitle;
    private View mPopupWindowParent;
    private TPMSChangeTyreView mLeftFront;
    private TPMSChangeTyreView mRightFront;
    private TPMSChangeTyreView mLeftBehind;
    private TPMSChangeTyreView mRightBehind;
    /**
     * First wheel picked for a swap, or null when no wheel is selected. At most one wheel is
     * checked at a time.
     */
    private TPMSChangeTyreView mCheckedView;
    private TPMSSegmentationLineView mLineView;
    private TPMSHelpPopupWindow mHelpPopupWindow;
    private BaseActivity mActivity;

    @Override
    public String getSelfTag() {
        return "TPMSChangeTyreFragment";
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a BaseActivity, otherwise the cast throws during attach.
        mActivity = ((BaseActivity) activity);
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tpms_change_tyre, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListener();
    }

    private void initView(View view) {
        mTitle = (BleDeviceTitleView) view.findViewById(R.id.title);
        mPopupWindowParent = view;
        mLeftFront = (TPMSChangeTyreView) view.findViewById(R.id.left_front);
        mRightFront = (TPMSChangeTyreView) view.findViewById(R.id.right_front);
        mLeftBehind = (TPMSChangeTyreView) view.findViewById(R.id.left_behind);
        mRightBehind = (TPMSChangeTyreView) view.findViewById(R.id.right_behind);
        mLineView = (TPMSSegmentationLineView) view.findViewById(R.id.line);
    }

    private void initListener() {
        mTitle.setActionListener(mTitleActionListener);
        mLeftFront.setOnClickListener(mLeftFrontClickListener);
        mRightFront.setOnClickListener(mRightFrontClickListener);
        mLeftBehind.setOnClickListener(mLeftBehindClickListener);
        mRightBehind.setOnClickListener(mRightBehindClickListener);
    }

    /**
     * Handles three cases. With no selection, tapping the left front checks it and stores it.
     * Tapping the left front again unchecks it and clears the selection. Tapping the left front
     * and then the right behind requests changeTyre(left front's tyre, right behind's tyre) and
     * unchecks the left front. The second wheel is never checked.
     */
    private void onItemClick(TPMSChangeTyreView view) {
        if (mCheckedView == null) {
            mCheckedView = view;
            view.setChecked(true);
        } else if (mCheckedView.equals(view)) {
            // The stored view is checked at this point, so toggling it turns it off.
            view.toggle();
            mCheckedView = null;
        } else {
            // The swap is only requested here. The selection is reset straight away, whatever
            // result onTyreChange later reports.
            changeTyre(mCheckedView.getTyre(), view.getTyre());
            mCheckedView.toggle();
            mCheckedView = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so the wheel views exist before any TPMS callback can reach
        // setTyreData.
        BleDispatcher.get().addTPMSListener(this);
    }

    private void changeTyre(ITyre from, ITyre to) {
        BleDispatcher.get().changeTyre(from, to);
    }

    private void setTyreData(ITPMSDevice TPMSDevice) {
        // A null device is ignored and the views keep their current tyres.
        if (TPMSDevice != null) {
            mLeftFront.setTyre(TPMSDevice.leftFront);
            mRightFront.setTyre(TPMSDevice.rightFront);
            mLeftBehind.setTyre(TPMSDevice.leftBehind);
            mRightBehind.setTyre(TPMSDevice.rightBehind);
        }
    }

    private void showHelpPopupWindow() {
        if (mHelpPopupWindow != null) {
            mHelpPopupWindow.show(mPopupWindowParent, R.string.change_tyre_help, mPopupWindowActionListener);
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

    /**
     * Each click listener passes its own wheel field instead of v, so onItemClick compares the
     * same references it stores in mCheckedView.
     */
    private OnSingleClickListener mLeftFrontClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            onItemClick(mLeftFront);
        }
    };

    private OnSingleClickListener mRightFrontClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            onItemClick(mRightFront);
        }
    };

    private OnSingleClickListener mLeftBehindClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            onItemClick(mLeftBehind);
        }
    };

    private OnSingleClickListener mRightBehindClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            onItemClick(mRightBehind);
        }
    };

    @Override
    public void onDestroyView() {
        if (mHelpPopupWindow != null) {
            mHelpPopupWindow.dismiss();
            mHelpPopupWindow = null;
        }
        // Only the help popup and the listener registration are released here; mCheckedView keeps
        // any pending selection.
        BleDispatcher.get().removeTPMSListener(this);
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onTyreDataChanged(ITPMSDevice TPMSDevice) {
        setTyreData(TPMSDevice);
    }

    @Override
    public void onTyreChange(boolean success) {
        // The toast text depends only on the success flag; no tyre views are refreshed here, since
        // new positions come through onTyreDataChanged.
        if (success) {
            CToast.show("传感器位置对调成功");
        } else {
            CToast.show("传感器位置对调失败");
        }
    }

    @Override
    public void onTyreStudySuccess(ITPMSDevice device) {

    }
}
