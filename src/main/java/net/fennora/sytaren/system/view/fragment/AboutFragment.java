package net.fennora.sytaren.system.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.UpdateApk;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.debug.AppUtil;
import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.api.CheckUpdate;
import net.fennora.sytaren.common.httpapi.response.CheckUpdateResponse;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.common.view.CommonTitleView;
import net.fennora.sytaren.common.view.NormalWebviewFragment;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.system.EcDebugActivity;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.fragment.personal.FeedBack;
import net.fennora.sytaren.system.view.CustomWebView;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.GeneralUtil;
import net.fennora.sytaren.utils.L;

/**
 * 关于界面
 */
public final class AboutFragment extends BaseFragment implements CommonTitleView.OnTitleClickListener {
    public static final int TYPE_OFFICAL_SITE = 0;// 官网
    public static final int TYPE_OFFICAL_COMMUNITY = 1;// 官方社区
    private static final String STATEMENT_URL = "";
    public static final String OPEN_WEBPAGE_TYPE = "open_webpage_type";
    private CommonTitleView mCtvTitle;
    private RelativeLayout mRlVersion;
    private TextView mTvVersion;
    private TextView mStatement;
    private TextView mTvPolicy;
    private TextView mTvPrivacy;
    private ImageView mApplogo;
    private TextView mCopyRight;
    private TextView tvAppname;
    private LinearLayout llRoot;
    private UpdateApk mUpdateApk;
    private RelativeLayout rlSystemUpdate;
    private TextView tvSystemUpdateVersion;
    protected RelativeLayout mFeedback;
    private CustomWebView mWebView;

    @Override
    public String getSelfTag() {
        return "AboutFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_about, container, false);
        initView(view);
        initPageTitle();
        init(view);
        setListener();
        return view;
    }


    @Override
    public boolean onBackPressed() {
        return false;
    }

    private void initView(View view) {
        llRoot = view.findViewById(R.id.ll_root);
        tvAppname = view.findViewById(R.id.tv_appname);
        mCtvTitle = view.findViewById(R.id.ctv_title);
        mTvVersion = view.findViewById(R.id.tv_version);
        mRlVersion = view.findViewById(R.id.rl_version);
        mStatement = view.findViewById(R.id.tv_about_statement);
        mTvPrivacy = view.findViewById(R.id.tv_about_privacy);
        mTvPolicy = view.findViewById(R.id.tv_about_policy);
        mApplogo = view.findViewById(R.id.iv_applogo);
        mCopyRight = view.findViewById(R.id.tv_copyright);
        rlSystemUpdate = view.findViewById(R.id.rl_system_update);
        mFeedback = view.findViewById(R.id.rl_system_feedback);
        tvSystemUpdateVersion = view.findViewById(R.id.tv_system_update_version);
        String str = mActivity.getString(R.string.setting_about_copyright);
        mCopyRight.setText(str.replace("year", String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
        // MotorGy 版本隐藏反馈入口
        if (mFeedback != null && Config.isMotorGy()) {
            mFeedback.setVisibility(View.GONE);
        }
    }

    private void setAboutState(View view) {
        // 关于界面版本显示
        ((View)(mRlVersion.getParent())).setVisibility(View.VISIBLE);
        mRlVersion.setVisibility(View.VISIBLE);
    }

    private void initPageTitle() {
        mCtvTitle.setIvBackBackground(R.drawable.common_back_selector);
        mCtvTitle.setCancelVisible(false);
        mCtvTitle.setTitleStyle(R.string.about, R.color.white, R.dimen.x60);
    }

    private void init(View view) {
        // The version text, tap gestures and update version label are set only while the fragment
        // is attached to an activity; otherwise the views keep their layout defaults.
        if(isAdded() && getActivity() != null){
            mTvVersion.setText(AppUtil.getAboutVersionInfo(getContext()));
            // The custom movement method lets links inside the version text work while taps
            // elsewhere on the text still reach the parent row.
            mTvVersion.setMovementMethod(new MyLinkMovementMethod());
            // 3 秒内连续点击 5 次打开调试页面
            mTvVersion.setOnClickListener(new OnSingleClickListener(0) {
                // Holds the last ten tap times in uptime milliseconds, oldest first; each tap
                // shifts the array left by one and writes the newest time at index 9.
                long[] mHints = new long[10];
                @Override
                public void onSingleClick(View view) {
                    System.arraycopy(mHints, 1, mHints, 0, mHints.length - 1);
                    mHints[mHints.length - 1] = SystemClock.uptimeMillis();
                    // Index 5 holds the tap made four taps before this one, so this fires when
                    // five taps land within 3000 ms. For example, taps at 1000, 1500, 2000, 2500
                    // and 3000 give 3000 - 1000 = 2000, which triggers.
                    if (SystemClock.uptimeMillis() - mHints[5] <= 3000) {
                        // Clearing the history means the next trigger needs a fresh run of five
                        // taps instead of firing again on every extra tap.
                        mHints = new long[mHints.length];// 重新计算
                        EcDebugActivity.startSelfByBroadcast();
                    }
                }
            });
            // 3 秒内连续点击 7 次打开激活页面
            if (Config.isNeutral() || Config.isStand()) {
                mApplogo.setOnClickListener(new OnSingleClickListener(0) {
                    long[] mHints = new long[10];

                    @Override
                    public void onSingleClick(View view) {
                        System.arraycopy(mHints, 1, mHints, 0, mHints.length - 1);
                        mHints[mHints.length - 1] = SystemClock.uptimeMillis();
                        // Same history as above, but index 3 leaves seven taps (indices 3 to 9)
                        // that must all fall within 3000 ms before the activation page opens.
                        if (SystemClock.uptimeMillis() - mHints[3] <= 3000) {
                            mHints = new long[mHints.length];// 重新计算
                            ActivityBridge.getImpl().addFragment(new FennoraActiveFragment());
                        }
                    }
                });
            }
            // The update row views are null-checked here and in setListener, so a layout without
            // them still works.
            if (tvSystemUpdateVersion != null) tvSystemUpdateVersion.setText(AppUtil.getAppVersionName());
        }

        setAboutState(view);
    }

    private void setListener() {
        mCtvTitle.setOnTitleClickListener(this);
        mStatement.setOnClickListener(mSingleClickListener);
        mTvPrivacy.setOnClickListener(mSingleClickListener);
        mTvPolicy.setOnClickListener(mSingleClickListener);
        if (rlSystemUpdate != null) rlSystemUpdate.setOnClickListener(mSingleClickListener);
        if (mFeedback != null) mFeedback.setOnClickListener(mSingleClickListener);
    }

    @Override
    public void onClickTitleCancel() {

    }

    @Override
    public void onClickTitleDone(boolean isLandscape) {

    }

    @Override
    public void onClickTitleBack() {
        Activity activity = getActivity();
        if(null != activity) {
            activity.onBackPressed();
        }
    }



    /**
     * One shared listener routes every link and row on the page by view id; an id not listed below
     * does nothing.
     */
    private OnSingleClickListener mSingleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.tv_about_privacy) {
                NormalWebviewFragment fragment = new NormalWebviewFragment();
                Bundle bundle = new Bundle();
                // A page title is passed only when neither Config.isMotoOrEasyRide() nor
                // Config.isMotorGy() holds; otherwise the bundle carries only the url.
                if (!Config.isMotoOrEasyRide() && !Config.isMotorGy()) {
                    bundle.putString("title", mActivity.getString(R.string.user_privacy_policy2));
                }
                bundle.putString("url", KeyConfig.get().getUserPrivacyPolicy());
                fragment.setArguments(bundle);
                // The same bundle is set as the fragment's arguments and also handed to
                // addFragment.
                ActivityBridge.getImpl().addFragment(fragment, bundle);
            } else if (v.getId() == R.id.tv_about_policy) {
                NormalWebviewFragment fragment = new NormalWebviewFragment();
                Bundle bundle = new Bundle();
                if (!Config.isMotoOrEasyRide() && !Config.isMotorGy()) {
                    bundle.putString("title", mActivity.getString(R.string.user_agreement2));
                }
                bundle.putString("url", KeyConfig.get().getUserAgreement());
                fragment.setArguments(bundle);
                ActivityBridge.getImpl().addFragment(fragment, bundle);
            } else if (v.getId() == R.id.tv_about_statement) {
                Bundle bundle = new Bundle();
                bundle.putInt("style", 2);
                ActivityBridge.getImpl().toStatePageFragment(bundle);
            } else if (v.getId() == R.id.rl_system_update) {
                checkUpdate();
            } else if (v.getId() == R.id.rl_system_feedback) {
                ActivityBridge.getImpl().addFragment(FeedBack.newInstance());
            }
        }
    };

    class MyLinkMovementMethod extends LinkMovementMethod {

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            // When link handling does not consume the touch, a finger lift becomes a click on the
            // parent ViewGroup and that click's result is returned. This makes a tap on plain text
            // act like a tap on its row; any other action returns the original result.
            boolean result =  super.onTouchEvent(widget, buffer, event);

            if(!result){
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ViewParent parent = widget.getParent();
                    if (parent instanceof ViewGroup) {
                        return ((ViewGroup) parent).performClick();
                    }
                }

            }

            return result;
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        llRoot.setBackgroundColor(theme.color(R.color.C_Main_BG));
        tvAppname.setTextColor(theme.color(R.color.C_Text_Main));
        mStatement.setTextColor(theme.color(R.color.C_Text_Link));
        mTvPolicy.setTextColor(theme.color(R.color.C_Text_Link));
        mTvPrivacy.setTextColor(theme.color(R.color.C_Text_Link));
        mCopyRight.setTextColor(theme.color(R.color.C_Text_Scend));
        mCtvTitle.onThemeChanged(theme);
    }

    private void checkUpdate() {
        // No request is sent when isNetworkConnectToast returns false.
        if (!GeneralUtil.isNetworkConnectToast(mActivity)) {
            return;
        }
        // The progress dialog stays up until one of the two callbacks dismisses it.
        SytarenDialogUtil.show();
        CheckUpdate update = new CheckUpdate();
        update.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener() {
            @Override
            public void onSuccess(Object response, String extra) {
                SytarenDialogUtil.dismiss();
                // A null response is treated as no newer version being available.
                if (response == null) {
                    CToast.show(R.string.about_already_update);
                    return;
                }
                L.e(AboutFragment.this.getSelfTag(), "onSuccess:" + response.toString());
                // If a download is already running, the user gets the loading toast and no second
                // UpdateApk is created.
                if (isAdded() && UpdateApk.isDownloading()) {
                    mActivity.runOnUiThread(() -> CToast.show(R.string.about_loading));
                } else {
                    if (mActivity != null) {
                        mUpdateApk = new UpdateApk(mActivity);
                        // The result of checkUpdateContext picks the toast. No newer version shows
                        // the up-to-date message. A newer version shows the download-started
                        // message only if a download is running by the time the UI runnable
                        // executes.
                        boolean isNewVerson = mUpdateApk.checkUpdateContext((CheckUpdateResponse) response, true);
                        // Toasts are posted through runOnUiThread and checked against isAdded, so
                        // they are skipped once the fragment has been detached.
                        mActivity.runOnUiThread(() -> {
                            if (isAdded()) {
                                if (!isNewVerson) {
                                    CToast.show(R.string.about_already_update);
                                    return;
                                }
                                if (UpdateApk.isDownloading()) {
                                    CToast.show(R.string.about_start_downlaod_newAPk);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, String extra) {
                L.e(AboutFragment.this.getSelfTag(), "onFailure:throwable:" + throwable + extra);
                SytarenDialogUtil.dismiss();
                // The failure toast is shown only while the fragment is still added; the dialog is
                // dismissed either way.
                if (isAdded()) {
                    mActivity.runOnUiThread(() -> CToast.show(R.string.about_failure_check_update));
                }
            }
        });
        // Responses arrive only through the listener registered above, so that listener must be
        // set before the request is posted.
        update.post();
    }

}
