/*
 * A screen with two on/off switches, stored as the booleans "team" and "mirror" in the
 * "mpreference" SharedPreferences file. Each switch's selected state is loaded from storage in
 * onCreate, and every tap flips it. The tap writes the new value with commit and then posts
 * IntFlagHolder(1 for team, 2 for mirror, newValue) on EventBus. Another row opens AppAddActivity.
 * Pressing back first removes a topmost HtmlFragment if one is showing, and only otherwise
 * finishes the activity.
 */
package com.galrevan.ite.mine.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.navi.listener.BaseActivity2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galrevan.ite.R;
import com.galrevan.ite.fragment.link.html.HtmlFragment;

import java.util.List;

import app.util.IntFlagHolder;

import app.city.AppSession;

import org.greenrobot.eventbus.EventBus;

public class LabActivity extends BaseActivity2 {
    @BindView(R.id.iv_wechat_switch)
    public ImageView ivWechatSwitch;
    @BindView(R.id.iv_team_switch)
    public ImageView ivTeamSwitch;
    @BindView(R.id.iv_app_switch)
    public ImageView ivAppSwitch;

    /**
     * The callback returns false for every message, so each message also reaches this Handler's
     * own handleMessage.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    @Override
    public void onBackPressed() {
        // Only the last entry in the fragment list is checked. With zero fragments, or a different
        // fragment on top, back closes the activity. commitAllowingStateLoss lets the removal go
        // ahead even after the activity state has been saved.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        int size = fragments.size();
        if (size > 0 && fragments.get(size - 1) instanceof HtmlFragment) {
            getSupportFragmentManager().beginTransaction().remove(fragments.get(size - 1)).commitAllowingStateLoss();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lab);
        ButterKnife.bind(this);
        titleLayout.setVisibility(View.VISIBLE);
        titleText.setText("实验室");
        parentLayout.setFitsSystemWindows(true);

        AppSession.getInstance();
        SharedPreferences sharedPreferences = getSharedPreferences("mpreference", MODE_PRIVATE);
        // An unset key defaults to false, so the switch starts off. The selected state set here is
        // what the click handler reads to decide the next value.
        boolean isShowTeamWindow = sharedPreferences.getBoolean("team", false);
        if (isShowTeamWindow) {
            ivTeamSwitch.setSelected(true);
        } else {
            ivTeamSwitch.setSelected(false);
        }

        AppSession.getInstance();
        SharedPreferences sharedPreferences1 = getSharedPreferences("mpreference", MODE_PRIVATE);
        // Reads the "mirror" key from the same preferences file, again defaulting to off.
        boolean isOpenAppProcess = sharedPreferences1.getBoolean("mirror", false);
        if (isOpenAppProcess) {
            ivAppSwitch.setSelected(true);
        } else {
            ivAppSwitch.setSelected(false);
        }


    }

    @OnClick({R.id.layout_wechat, R.id.layout_add, R.id.layout_app, R.id.layout_team})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_wechat:
                break;
            case R.id.layout_add:
                startActivity(new Intent(LabActivity.this, AppAddActivity.class));
                break;
            case R.id.layout_app://跟随应用
                // The new value is the inverse of the current selected state. commit writes it
                // synchronously before the event is posted, so a subscriber that reads "mirror"
                // sees the value just set.
                if (ivAppSwitch.isSelected()) {
                    ivAppSwitch.setSelected(false);
                    AppSession.getInstance();
                    SharedPreferences sharedPreferencesApp = getSharedPreferences("mpreference", MODE_PRIVATE);
                    SharedPreferences.Editor edit1 = sharedPreferencesApp.edit();
                    edit1.putBoolean("mirror", false);
                    edit1.commit();
                    // The first argument 2 identifies the "mirror" switch and the second carries
                    // its new state. The team switch below uses 1.
                    EventBus.getDefault().post(new IntFlagHolder(2, false));
                } else {
                    ivAppSwitch.setSelected(true);
                    AppSession.getInstance();
                    SharedPreferences sharedPreferencesApp = getSharedPreferences("mpreference", MODE_PRIVATE);
                    SharedPreferences.Editor edit1 = sharedPreferencesApp.edit();
                    edit1.putBoolean("mirror", true);
                    edit1.commit();
                    EventBus.getDefault().post(new IntFlagHolder(2, true));
                }

                break;
            case R.id.layout_team://智能添乘

                // Uses the same toggle, write and post sequence as the app switch, applied to the
                // "team" key with identifier 1.
                if (ivTeamSwitch.isSelected()) {
                    ivTeamSwitch.setSelected(false);
                    AppSession.getInstance();
                    SharedPreferences sharedPreferences = getSharedPreferences("mpreference", MODE_PRIVATE);
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putBoolean("team", false);
                    edit.commit();
                    EventBus.getDefault().post(new IntFlagHolder(1, false));
                } else {
                    ivTeamSwitch.setSelected(true);
                    AppSession.getInstance();
                    SharedPreferences sharedPreferences = getSharedPreferences("mpreference", MODE_PRIVATE);
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putBoolean("team", true);
                    edit.commit();
                    EventBus.getDefault().post(new IntFlagHolder(1, true));
                }

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("labdebug", "onResume");
        // handler is assigned at construction, so this sends message 0 to its callback on every
        // resume.
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }


}
