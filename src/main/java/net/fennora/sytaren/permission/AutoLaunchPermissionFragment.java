/*
 * A two-step permission guide screen: the first step asks for notification listener access and the
 * second sends the user to the system auto-start settings. Tapping the item row opens the
 * notification listener settings, and each resume re-checks that access to decide which step shows
 * and whether "next" is enabled. The access state is also read once when the view is built and
 * kept in listenerEnabled; if it was already granted then, every resume jumps straight to step
 * two. Tapping the action text opens the auto-start settings and sets settingsOpened, so the next
 * resume pops this screen.
 */
package net.fennora.sytaren.permission;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import net.fennora.sytaren.common.AutoLaunchManager;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.utils.DangerPermissionCheckHelper;

public class AutoLaunchPermissionFragment extends BaseFragment {
    /**
     * Captured only once, in onCreateView; access granted later is not copied here, so onResume
     * re-checks it on its own.
     */
    private boolean listenerEnabled = false;
    /**
     * Set only after the auto-start settings page has been launched; it is never reset, so every
     * resume after that calls onBackPressed.
     */
    private boolean settingsOpened = false;
    private LinearLayout itemBackground;
    private ImageView backView;
    private ConstraintLayout step1Layout;
    private ConstraintLayout step2Layout;

    private ImageView moreIcon;
    private TextView nextText;
    private TextView actionText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (BaseActivity) getActivity();
        View mRootView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_auto_launch_permission,null);

        step1Layout = mRootView.findViewById(R.id.cl_1);
        step2Layout = mRootView.findViewById(R.id.cl_2);
        nextText = mRootView.findViewById(R.id.tv_first_next);
        moreIcon = mRootView.findViewById(R.id.img_more);
        itemBackground = mRootView.findViewById(R.id.ll_item_bg);
        // A user who already granted listener access before opening this screen skips step one on
        // every resume.
        if (DangerPermissionCheckHelper.notificationListenerEnabled()) {
            listenerEnabled = true;
        }
        itemBackground.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Re-checked on each tap, so once access is granted the row no longer opens the
                // settings page.
                if (!DangerPermissionCheckHelper.notificationListenerEnabled()) {
                    Intent settings = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    startActivity(settings);
                }
            }
        });
        ImageView tips = mRootView.findViewById(R.id.iv_tips);
        // Picks the tip image by manufacturer, case-insensitively, so "HUAWEI" and "Huawei" both
        // get the Huawei drawable and every other brand gets the generic one.
        if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
            Glide.with(this).load(R.drawable.auto_launch_huawei).into(tips);
        }else {
            Glide.with(this).load(R.drawable.auto_launch_other).into(tips);

        }
        //返回按钮，返回上一页面
        backView = mRootView.findViewById(R.id.img_back);
        backView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mActivity.onBackPressed();
            }
        });
        actionText = mRootView.findViewById(R.id.tv_action);
        actionText.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Does nothing if auto-launch is already open, and in that case settingsOpened
                // stays false.
                if (!AutoLaunchManager.getAutoLaunchPermissionIsOpen(getContext())){
                    AutoLaunchManager.goToAutoStartSetting(getContext());
                    //自启动设置页面已跳转，返回时关闭当前页面
                    settingsOpened = true;
                }
            }
        });
        // Only switches the visible step; the button is enabled by onResume once listener access
        // is granted.
        nextText.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                step1Layout.setVisibility(View.GONE);
                step2Layout.setVisibility(View.VISIBLE);
            }
        });
        return mRootView;
    }
    @Override
    public String getSelfTag() {
        return "AutoLauchPermissionFragment";
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs when the user comes back from the auto-start settings; the step layout code below
        // still runs after the back press.
        if (settingsOpened) {
            //关掉当前Fragment并返回到上一个Fragment
            mActivity.onBackPressed();
        }
        if (listenerEnabled) {//通知使用权已开启
            step1Layout.setVisibility(View.GONE);
            step2Layout.setVisibility(View.VISIBLE);
        } else {
            // Access granted since the screen was built: step one stays shown with the success
            // icon, the row is no longer marked activated, and "next" is enabled. Otherwise the
            // row stays activated, shows the go-to icon, and "next" stays disabled.
            if (DangerPermissionCheckHelper.notificationListenerEnabled()) {
                itemBackground.setActivated(false);
                step1Layout.setVisibility(View.VISIBLE);
                step2Layout.setVisibility(View.GONE);
                moreIcon.setImageResource(R.drawable.permission_success);
                nextText.setEnabled(true);
            } else {
                itemBackground.setActivated(true);
                step1Layout.setVisibility(View.VISIBLE);
                step2Layout.setVisibility(View.GONE);
                moreIcon.setImageResource(R.drawable.selector_logo_goto);
                nextText.setEnabled(false);
            }

        }

    }
}
