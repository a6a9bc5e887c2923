package com.calrorel.gkdnavi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calrorel.gkdnavi.utils.ToastUtil;
import com.example.ipcamera.application.BsdzApplication;
import com.garsavex.resource.R;

/**
 * Base of the camera screens: a head bar (R.id.back, R.id.head_title) whose back button calls
 * {@link #goBack()}, a progress dialog and toasts. Subclasses call init() and initView() from
 * onCreate after setContentView.
 */
public class BaseActivity extends AppCompatActivity {

    public Context mContext;
    public ProgressDialog mProgressDialog;
    public TextView mHeadTitleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity itself, kept for code that wants a Context field.
        mContext = this;
    }

    /**
     * Data set-up, before the views.
     */
    public void init() {
    }

    /**
     * Binds the head bar when the layout has one.
     */
    public void initView() {
        // Both views are optional; a layout without them keeps the window title only.
        View back = findViewById(R.id.back);
        if (back != null) {
            back.setOnClickListener(new GoBackClickListener(this));
        }
        View title = findViewById(R.id.head_title);
        if (title instanceof TextView) {
            mHeadTitleView = (TextView) title;
        }
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        if (mHeadTitleView != null) {
            // Before initView binds the head bar, only the window title changes.
            mHeadTitleView.setText(titleId);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (mHeadTitleView != null) {
            mHeadTitleView.setText(title);
        }
    }

    /**
     * The back action of the screen; finishes it.
     */
    public void goBack() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // System back and the head bar's back both go through goBack, so overriding goBack covers
        // both.
        goBack();
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * 0 Wi-Fi (the phone joined the camera), 1 hotspot (the camera joined the phone).
     */
    public int getCurrentNetModel() {
        return BsdzApplication.getInstance().getCurrentNetModel();
    }

    /**
     * Re-reads the localized menu labels after the language may have changed.
     */
    public void setCurrentLanguage() {
        com.calrorel.camera.novatek.settting.NovateCustomMenuItem.initAfterAppinit();
    }

    public void showpDialog() {
        showpDialog(getString(R.string.please_wait));
    }

    public void showpDialog(int msg) {
        showpDialog(getString(msg));
    }

    public void showpDialog(String msg) {
        // Showing a dialog on a finishing or destroyed activity can fail, so the call does nothing
        // then.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            // Not cancellable, so only hidepDialog removes it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        // The dialog is reused: a second call only changes the message.
        mProgressDialog.setMessage(msg);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void hidepDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void showShortToast(int msg) {
        ToastUtil.showShortToast(this, msg);
    }

    public void showShortToast(String msg) {
        ToastUtil.showShortToast(this, msg);
    }

    @Override
    public void onDestroy() {
        // Dismissed first so the dialog's window does not outlive the activity.
        hidepDialog();
        super.onDestroy();
    }
}
