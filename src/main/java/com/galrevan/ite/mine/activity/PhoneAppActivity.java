/*
 * Shows a list of the phone's apps and a button that switches screen mirroring on and off.
 * onCreate binds the views and sets the button label from the static LinkFragment.isMirroring
 * flag. It then subscribes to an AppScanner on an IO thread, delivering results to AppListConsumer
 * on the main thread, and onDestroy disposes that subscription. The button flips the flag and
 * calls into the ScreenRecorder singleton. Request code 1001 is handled in onActivityResult. On
 * success it hands a MediaProjection to the recorder, and if rotateEnabled is set it launches
 * selectedApp and starts WindowRotateService. On denial it reverts the label and the flag.
 */
package com.galrevan.ite.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.navi.listener.BaseActivity2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galrevan.ite.R;
import com.galrevan.ite.fragment.link.html.HtmlFragment;
import com.galrevan.ite.fragment.link.main.LinkFragment;
import com.galrevan.ite.mine.rotate.WindowRotateService;
import com.galrevan.ite.recorder.ScreenRecorder;

import app.adapter.AppAdapter;

import app.entity.AppItem;
import app.agreement.DebugLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import app.util2.AppLauncher;

import app.login.AppListConsumer;
import app.login.AppScanner;

public class PhoneAppActivity extends BaseActivity2 {
    /**
     * 选中的 app
     */
    public AppItem selectedApp;
    /**
     * Set through setRotateEnabled. It is read once by the next result for request 1001 and then
     * cleared.
     */
    public boolean rotateEnabled;
    @BindView(R.id.btn_switch)
    public Button btnSwitch;
    @BindView(R.id.addedLayout)
    public Group addedLayout;
    @BindView(R.id.loadingLayout)
    public ConstraintLayout loadingLayout;
    @BindView(R.id.rv_app)
    public RecyclerView rvApp;
    public List<AppItem> appList = new ArrayList<>();
    public AppAdapter appAdapter;
    public Disposable subscription;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.log("resultCode = ", resultCode, "xiaoming");
        // Results for any other request code are ignored here.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                ScreenRecorder rec = ScreenRecorder.get();
                //创建mediaProjection，启动录屏
                rec.mediaProjection = rec.projectionManager.getMediaProjection(resultCode, data);
                if (rec.mediaProjection != null) {
                    rec.mirrorMode = true;
                    rec.presentationMode = false;
                    rec.resetRecorder();
                }
                //启动app，启动旋转服务(窗口旋转)
                if (rotateEnabled) {
                    AppLauncher.bringAppToFront(this);
                    AppLauncher.launchApp(this,  selectedApp.packageName);
                    startService(new Intent(PhoneAppActivity.this, WindowRotateService.class)
                            .putExtra("packageName", selectedApp.packageName)
                            .putExtra("orientation", selectedApp.sortIndex));
                }
            } else {    //允许失败
                // Denial undoes the label and flag that onViewClicked set before the permission
                // result arrived.
                btnSwitch.setText("开启手机投屏");
                LinkFragment.isMirroring = false;
            }
            // Cleared on both success and denial, so one rotate request covers one projection
            // result.
            rotateEnabled = false;
        }
    }

    /**
     * 最上层是 HtmlFragment 时先移除它，否则关闭页面
     */
    @Override
    public void onBackPressed() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Only the topmost fragment is checked and removed, and only if it is an HtmlFragment.
        // commitAllowingStateLoss avoids an exception if the state was already saved.
        if (fragments.size() > 0 && fragments.get(fragments.size() - 1) instanceof HtmlFragment)
            getSupportFragmentManager().beginTransaction().remove(fragments.get(fragments.size() - 1)).commitAllowingStateLoss();
        else finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phoneapp);
        ButterKnife.bind(this);
        // titleLayout, titleText and parentLayout are not declared in this class, so they are
        // inherited.
        titleLayout.setVisibility(View.VISIBLE);
        titleText.setText("手机应用");
        parentLayout.setFitsSystemWindows(true);
        btnSwitch.setText(LinkFragment.isMirroring ? "退出投屏" : "开启手机投屏");
        // The app scan runs off the main thread. The Disposable is kept so onDestroy can stop
        // delivery to a finished activity.
        subscription = Observable.create(new AppScanner(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new AppListConsumer(this));
    }

    /**
     * 设置是否启用旋转，返回设置的值
     */
    public static boolean setRotateEnabled(PhoneAppActivity activity, boolean rotateEnabled) {
        activity.rotateEnabled = rotateEnabled;
        return rotateEnabled;
    }

    @OnClick(R.id.btn_switch)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.btn_switch) {
            // The label and flag flip right away, before the user grants projection.
            // onActivityResult reverts them if the request is denied.
            if (!LinkFragment.isMirroring) {
                ScreenRecorder.get().startProjection(this);
                btnSwitch.setText("退出投屏");
                LinkFragment.isMirroring = true;
            } else {
                ScreenRecorder.get().startMirror(this);
                btnSwitch.setText("开启手机投屏");
                LinkFragment.isMirroring = false;
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The subscription is disposed only if it exists and is not already disposed.
        if (subscription != null && !subscription.isDisposed()) subscription.dispose();
    }
}
