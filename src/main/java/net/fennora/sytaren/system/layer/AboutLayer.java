package net.fennora.sytaren.system.layer;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.NormalWebviewLayer;
import net.fennora.sytaren.common.debug.AppUtil;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.system.EcDebugActivity;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.view.fragment.FennoraActiveFragment;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.OutlineProvider;

public class AboutLayer extends SettingBaseLayer {
    private ImageView mApplogo;
    private TextView vAppName;
    private TextView vAppVersion;
    private TextView mStatement;
    private TextView mTvPrivacy;
    private TextView mTvPolicy;
    private TextView mCopyRight;

    @Override
    public int getLayoutId() {
        // Landscape uses its own layout. Both layouts need every id looked up in onCreate, or the
        // later calls on those views fail.
        if(OrientationManager.get().isLand(getContext())){
            return R.layout.layer_about_land;
        }
        return R.layout.layer_about;
    }

    @Override
    public String TAG() {
        return "AboutLayer";
    }

    @Override
    public void onCreate(View v) {
        super.onCreate(v);
        mApplogo = v.findViewById(R.id.iv_applogo);
        vAppName = v.findViewById(R.id.tv_appname);
        vAppVersion = v.findViewById(R.id.tv_version);
        mStatement = v.findViewById(R.id.tv_about_statement);
        mTvPolicy = v.findViewById(R.id.tv_about_policy);
        mTvPrivacy = v.findViewById(R.id.tv_about_privacy);
        mCopyRight = v.findViewById(R.id.tv_copyright);
        mStatement.setOnClickListener(listener);
        mTvPrivacy.setOnClickListener(listener);
        mTvPolicy.setOnClickListener(listener);
        setAboutData();
    }

    private void setAboutData() {
        OutlineProvider.clipRoundRect(mApplogo, R.dimen.r_2);
        try {
            mApplogo.setImageDrawable(getContext().getPackageManager().getApplicationIcon(getContext().getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            L.e(TAG(), e);
        }
        vAppName.setText(getContext().getString(R.string.app_name));
        vAppVersion.setText(AppUtil.getAboutVersionInfo(getContext()));
        // Lets links in the version text respond to taps, while other taps fall through to the
        // parent; see MyLinkMovementMethod.
        vAppVersion.setMovementMethod(new MyLinkMovementMethod());
        if(getContext() instanceof Activity){
            if (Config.isNeutral() || Config.isStand()) {
                mApplogo.setOnClickListener(new OnSingleClickListener(0){
                    // Holds the last ten tap times. Each tap shifts them left and stores the
                    // newest at index 9, so index 3 then holds the tap six before it. Seven taps
                    // within 3000 ms therefore open FennoraActiveFragment, and clearing the array
                    // means the next trigger needs seven fresh taps.
                    long[] mHints = new long[10];
                    @Override
                    public void onSingleClick(View v) {
                        System.arraycopy(mHints, 1, mHints, 0, mHints.length-1);
                        mHints[mHints.length-1] = SystemClock.uptimeMillis();
                        if(SystemClock.uptimeMillis() - mHints[3] <= 3000){
                            mHints = new long[10];
                            ActivityBridge.getImpl().addFragment(new FennoraActiveFragment());
                        }
                    }
                });
            }
            vAppVersion.setOnClickListener(new OnSingleClickListener(0){
                long[] mHints = new long[10];
                @Override
                public void onSingleClick(View v) {
                    System.arraycopy(mHints, 1, mHints, 0, mHints.length-1);
                    mHints[mHints.length-1] = SystemClock.uptimeMillis();
                    // Same scheme, but checking index 5, so five taps within 3000 ms start
                    // EcDebugActivity by broadcast.
                    if(SystemClock.uptimeMillis() - mHints[5] <= 3000){
                        mHints = new long[10];
                        EcDebugActivity.startSelfByBroadcast();
                    }
                }
            });
        }
        String copy = getContext().getString(R.string.setting_about_copyright);
        mCopyRight.setText(copy.replace("year", String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
    }

    /**
     * When link handling does not consume a finger lift, the lift becomes a click on the parent
     * ViewGroup, so taps outside a link still act on the enclosing view.
     */
    private static class MyLinkMovementMethod extends LinkMovementMethod {
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            boolean handle = super.onTouchEvent(widget, buffer, event);
            if (!handle && event.getAction() == MotionEvent.ACTION_UP) {
                ViewParent parent = widget.getParent();
                if (parent instanceof ViewGroup) {
                    return ((ViewGroup) parent).performClick();
                }
            }
            return handle;
        }
    }

    /**
     * The privacy and agreement links put their URL in the bundle and open a web page layer only
     * when the network is available; otherwise a toast is shown. The statement link opens
     * StatementPageLayer with style 2 and returns before the network check.
     */
    private final OnSingleClickListener listener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            Bundle bundle = new Bundle();
            if (v.getId() == R.id.tv_about_privacy) {
                bundle.putString("url", KeyConfig.get().getUserPrivacyPolicy());
            } else if (v.getId() == R.id.tv_about_policy) {
                bundle.putString("url", KeyConfig.get().getUserAgreement());
            } else if (v.getId() == R.id.tv_about_statement) {
                Bundle statement = new Bundle();
                statement.putInt("style", 2);
                if(isOnPhone()){
                    LayerManager.get().getPhoneImpl().add(new StatementPageLayer(), statement);
                }else{
                    LayerManager.get().add(new StatementPageLayer(), statement);
                }
                return;
            }
            if (NetUtils.isOpenNetWork(getContext())) {
                if(isOnPhone()){
                    LayerManager.get().getPhoneImpl().add(new NormalWebviewLayer(), bundle);
                }else{
                    LayerManager.get().add(new NormalWebviewLayer(), bundle);
                }
            } else {
                MToast.show(R.string.stander_network_avoid);
            }
        }
    };

    /**
     * True only for an Activity context. A null context gives false, which sends pages to the
     * default layer manager.
     */
    private boolean isOnPhone(){
        if(getContext() != null){
            return getContext() instanceof Activity;
        }
        return false;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        vAppName.setTextColor(theme.color(R.color.c_t12));
        vAppVersion.setTextColor(theme.color(R.color.c_t13));
        // The link texts take a theme color state list, so their color can follow the view state
        // rather than staying a single color.
        mStatement.setTextColor(theme.colorStateList(R.color.theme_personal_login_password));
        mTvPrivacy.setTextColor(theme.colorStateList(R.color.theme_personal_login_password));
        mTvPolicy.setTextColor(theme.colorStateList(R.color.theme_personal_login_password));
        mCopyRight.setTextColor(theme.color(R.color.c_t13));
    }
}
