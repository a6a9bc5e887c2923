/*
 * Hosts a page that shows a call-log child fragment and opens a dial fragment on request, and
 * routes call-log data and wheel-key presses to whichever of the two is current. onCreateView
 * inflates the title, back and dial controls and immediately adds the call-log fragment through
 * the child fragment manager. The dial fragment is instead handed to ActivityBridge. Data from
 * initComplete is stored in mCallLogData and passed to the dial fragment when it is attached or
 * opened. Corner-key callbacks post messages to a main-looper handler that calls BLECallPhone on
 * mCurrentFragment, so a page must have been added first or the message is dropped.
 */
package net.fennora.sytaren.phone;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.ble.listener.OnWrcKeyListener;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.field.Motion;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.phone.helper.CustomContactsHelper;
import net.fennora.sytaren.phone.listener.CallLogPageListener;
import net.fennora.sytaren.phone.listener.ContactsPageListener;
import net.fennora.sytaren.phone.listener.DialPageListener;
import net.fennora.sytaren.phone.model.CallLogUnit;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.WeakReferenceHandler;

public final class PhonePageNewFragment extends BaseFragment implements OnWrcKeyListener, ContactsPageListener, CallLogPageListener, DialPageListener {

    private Activity mActivity;
    /**
     * Target of wheel-key messages. addCallLogFragment and addDialFragment set it. While it is
     * null, the handler discards every message.
     */
    private PhoneBaseFragment mCurrentFragment;
    private PhoneCallLogFragment mPhoneCallLog;
    private PhoneDialFragment mPhoneDial;
    /**
     * Latest call-log list from initComplete. It is kept so that a dial fragment created later
     * still receives data in addDialFragment.
     */
    private ArrayList<CallLogUnit> mCallLogData = new ArrayList<>();
    private TextView mTvTitle;
    private TextView mKnow;
    private ImageView mIvBack;
    private ImageView mImgDial;
    private FragmentManager mFragmentManager;
    /**
     * Bound to the main looper, so BLECallPhone always runs on the UI thread, whichever thread
     * posted the key message.
     */
    private Handler mHandler = new PhonePageNewFragmentHandler(this, Looper.getMainLooper());

    /**
     * Reads the fragment through mWeakReferenceInstance, which can yield null. A message that
     * arrives after the fragment is gone does nothing.
     */
    static class PhonePageNewFragmentHandler extends WeakReferenceHandler<PhonePageNewFragment> {

        public PhonePageNewFragmentHandler(PhonePageNewFragment reference, Looper looper) {
            super(reference, looper);
        }

        @Override
        public void handleMessage(Message msg) {
            PhonePageNewFragment reference = mWeakReferenceInstance.get();

            if (reference == null || reference.mCurrentFragment == null) {
                return;
            }
            // Values 0 to 3 pass straight through as the BLECallPhone argument, and 10 and 11 map
            // to 0 and 1. Any other value is ignored. For example, onRightDownKey posts 3, which
            // becomes BLECallPhone(3).
            switch (msg.what) {
                case 0:
                    reference.mCurrentFragment.BLECallPhone(0);
                    break;
                case 1:
                    reference.mCurrentFragment.BLECallPhone(1);
                    break;
                case 2:
                    reference.mCurrentFragment.BLECallPhone(2);
                    break;
                case 3:
                    reference.mCurrentFragment.BLECallPhone(3);
                    break;
                case 10:
                    reference.mCurrentFragment.BLECallPhone(0);
                    break;
                case 11:
                    reference.mCurrentFragment.BLECallPhone(1);
                    break;
            }
        }
    }

    @Nullable
    @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = getActivity();
        mFragmentManager = getChildFragmentManager();
        // Inflated with a null parent, so the root's layout attributes are not resolved against
        // the container.
        View rootView = LayoutInflater.from(mActivity).inflate(R.layout.view_phone_main_4, null);
        RelativeLayout rlPhoneBackground = rootView.findViewById(R.id.ll_phone_bg);
        RelativeLayout rlPhoneCallLog = rootView.findViewById(R.id.rl_phone_calllog);
        mImgDial = rootView.findViewById(R.id.img_dial);
        mTvTitle = rootView.findViewById(R.id.tv_title);
        mKnow = rootView.findViewById(R.id.tv_know);
        mKnow.setOnClickListener(clickListener);
        mIvBack = rootView.findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(clickListener);
        mImgDial.setOnClickListener(clickListener);
        // The call-log page is added as soon as the view exists, which makes it the first
        // mCurrentFragment.
        addCallLogFragment(R.id.rl_phone_calllog);
        return rootView;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Children are only themed if they exist. mTvTitle and mIvBack come from onCreateView, so
        // this must run after the view is created.
        super.onThemeChanged(theme);
        if (mPhoneCallLog != null) {
            mPhoneCallLog.onThemeChanged(theme);
        }
        if (mPhoneDial != null) {
            mPhoneDial.onThemeChanged(theme);
        }
        mTvTitle.setTextColor(theme.color(R.color.C_Text_Main));
        mIvBack.setImageDrawable(theme.drawable(getContext(), R.drawable.common_back_selector));
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Drops the child references so the next onCreateView looks up or creates the fragments
        // again instead of holding ones that belong to the old view.
        mPhoneCallLog = null;
        mPhoneDial = null;
        // mActivity is set only in onCreateView. The helper is reset with nulls only if a view was
        // ever created.
        if (mActivity != null) {
            CustomContactsHelper.getInstance().parseT9InputSearchContacts(null);
            CustomContactsHelper.getInstance().setListener(null);
            CustomContactsHelper.getInstance().setSearchListener(null);
        }
    }

    @Override
    public String getSelfTag() {
        return "PhonePageNewFragment";
    }

    @Override
    public void initComplete(List<CallLogUnit> filterContact) {
        // The list is cleared and refilled in place rather than replaced, so it stays the same
        // object that addDialFragment passes on.
        mCallLogData.clear();
        mCallLogData.addAll(filterContact);
        // Data is pushed only to an attached dial fragment. Otherwise it waits in mCallLogData
        // until addDialFragment runs.
        if (mPhoneDial != null && mPhoneDial.isAdded()) {
            mPhoneDial.setCallLog(filterContact);
        }
    }

    @Override
    public void contactsPageDown() {
        // 联系人界面下移
        MobclickAgent.onAction(NewMotion.GLOBAL_WRC_CLICK, Motion.PHONE_GENERAL_CLICK_DIAL_PLATE_F.toString());
    }

    @Override
    public void contactsPageUp() {
        // 联系人界面上移
        MobclickAgent.onAction(NewMotion.GLOBAL_WRC_CLICK, Motion.PHONE_GENERAL_CLICK_CALL_RECORDS_F.toString());
        // Like dialPageDown, this also brings the call log back and makes it current. The other
        // page callbacks only record the action.
        addCallLogFragment(R.id.rl_phone_calllog);
    }

    @Override
    public void callLogPageUp() {
        // 通话记录界面上移
        MobclickAgent.onAction(NewMotion.GLOBAL_WRC_CLICK, Motion.PHONE_GENERAL_CLICK_DIAL_PLATE_F.toString());
    }

    @Override
    public void callLogPageDown() {
        // 通话记录界面下移
        MobclickAgent.onAction(NewMotion.GLOBAL_WRC_CLICK, Motion.PHONE_GENERAL_CLICK_COMMON_CONTACTS_F.toString());
    }

    @Override
    public void dialPageUp() {
        // 拨号盘上移
        MobclickAgent.onAction(NewMotion.GLOBAL_WRC_CLICK, Motion.PHONE_GENERAL_CLICK_COMMON_CONTACTS_F.toString());
    }

    @Override
    public void dialPageDown() {
        // 拨号盘下移
        MobclickAgent.onAction(NewMotion.GLOBAL_WRC_CLICK, Motion.PHONE_GENERAL_CLICK_CALL_RECORDS_F.toString());
        addCallLogFragment(R.id.rl_phone_calllog);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to every non-null child registered in this fragment's child manager.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Finds the call-log fragment in three steps: the field, then the "CallLogFragment" tag in the
     * child manager, then a new instance. The tag lookup reuses a child the manager still holds
     * after the field was nulled in onDestroyView. The listener is set again in both branches so a
     * found instance reports to this page. Any exception, such as committing after state is saved,
     * goes to L.e, and mCurrentFragment keeps its old value.
     */
    public void addCallLogFragment(int layoutId) {
        try {
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            if (mPhoneCallLog == null) {
                mPhoneCallLog = (PhoneCallLogFragment) mFragmentManager.findFragmentByTag("CallLogFragment");
            }
            if (mPhoneCallLog == null) {
                mPhoneCallLog = new PhoneCallLogFragment();
                mPhoneCallLog.setPageListener(this);
                fragmentTransaction.add(layoutId, mPhoneCallLog, "CallLogFragment");
            } else {
                mPhoneCallLog.setPageListener(this);
                fragmentTransaction.show(mPhoneCallLog);
            }
            // commit() is asynchronous, so mCurrentFragment points at the call log before the
            // transaction has actually run.
            fragmentTransaction.commit();
            mCurrentFragment = mPhoneCallLog;
        } catch (Exception e) {
            L.e(getSelfTag(), e);
        }
    }

    /**
     * Reuses one dial instance until onDestroyView clears it. It makes the dial fragment current
     * before handing it off, so later key messages reach it, and passes the stored call log.
     */
    public void addDialFragment() {
        if (mPhoneDial == null) {
            mPhoneDial = new PhoneDialFragment();
        }
        mCurrentFragment = mPhoneDial;
        mPhoneDial.setCallLog(mCallLogData);
        ActivityBridge.getImpl().addFragment(mPhoneDial);
    }

    private OnSingleClickListener clickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View view) {
            if (view.getId() == R.id.iv_back) {
                // Goes through the activity's back handling. This fragment's own onBackPressed
                // returns false.
                mActivity.onBackPressed();
            } else if(view.getId() == R.id.img_dial) {
                addDialFragment();
            } else if (view.getId() == R.id.tv_know) {

            }
        }
    };

    /**
     * msgWhat becomes the message's what, and the handler maps it to a BLECallPhone argument.
     */
    public void executeBleKey(int wrckeyCode, int msgWhat) {
        // only the wheel key code -95 is forwarded to the handler
        switch (wrckeyCode) {
            case -95:
                mHandler.obtainMessage(msgWhat).sendToTarget();
                break;
        }
    }

    @Override public boolean onBackPressed() {
        return false;
    }

    @Override public int onCenterKey(int wrcKeyCode) {
        return -1;
    }

    /**
     * Each corner key sends a fixed value: left-up 0, right-up 1, left-down 2, right-down 3. It
     * returns false whether or not the key code matched.
     */
    @Override public boolean onLeftUpKey(int wrcKeyCode) {
        executeBleKey(wrcKeyCode, 0);
        return false;
    }

    @Override public boolean onRightUpKey(int wrcKeyCode) {
        executeBleKey(wrcKeyCode, 1);
        return false;
    }

    @Override public boolean onLeftDownKey(int wrcKeyCode) {
        executeBleKey(wrcKeyCode, 2);
        return false;
    }

    @Override public boolean onRightDownKey(int wrcKeyCode) {
        executeBleKey(wrcKeyCode, 3);
        return false;
    }

    @Override public int onMiniCenterKey(int wrcKeyCode) {
        return -1;
    }

    @Override public boolean onMiniLeftKey(int wrcKeyCode) {
        return false;
    }

    @Override public boolean onMiniRightKey(int wrcKeyCode) {
        return false;
    }
}
