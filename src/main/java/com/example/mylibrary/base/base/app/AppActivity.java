package com.example.mylibrary.base.base.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.example.mylibrary.R;
import com.example.mylibrary.base.base.BaseDialog;
import com.example.mylibrary.base.dialog.WaitDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;

import okhttp3.Call;

/**
 *    desc   : Activity 业务基类
 * Inflates getLayoutId(), then runs initView() and initData(). It sets up the status bar
 * (createStatusBarConfig), makes the left button of the page's TitleBar go back, shows a wait
 * dialog while its requests run (it is the OnHttpListener behind each HttpCallback(this)) and
 * toasts a failed request's message.
 */
public abstract class AppActivity extends AppCompatActivity implements OnTitleBarListener, OnHttpListener<Object> {

    private TitleBar mTitleBar;
    private ImmersionBar mImmersionBar;
    private BaseDialog mDialog;
    /**
     * showDialog() calls not yet matched by hideDialog(); the dialog closes only when this drops
     * back to 0.
     */
    private int mDialogCount;

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page that returns 0 or less gets no layout set here.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
        // Looked up after setContentView, so the search sees the inflated layout.
        TitleBar titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setOnTitleBarListener(this);
        }
        mImmersionBar = createStatusBarConfig();
        mImmersionBar.init();
        if (titleBar != null) {
            ImmersionBar.setTitleBar(this, titleBar);
        }
        // initView() and initData() run last, once the layout, title bar and status bar are set
        // up.
        initView();
        initData();
    }

    /** The status bar of this page: dark icons by default; pages change it to match their theme. */
    protected ImmersionBar createStatusBarConfig() {
        return ImmersionBar.with(this).statusBarDarkFont(true);
    }

    /** The first TitleBar in the page's layout, or null. */
    public TitleBar getTitleBar() {
        // A null result is not kept, so a later call searches the layout again.
        if (mTitleBar == null) {
            mTitleBar = findTitleBar(findViewById(android.R.id.content));
        }
        return mTitleBar;
    }

    /**
     * Depth-first search in child order; the first TitleBar found wins.
     */
    private static TitleBar findTitleBar(View view) {
        if (view instanceof TitleBar) {
            return (TitleBar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TitleBar found = findTitleBar(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        TitleBar titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setTitle(title);
        }
    }

    @Override
    public void onLeftClick(View view) {
        onBackPressed();
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    /** A text extra of the intent that started this page. */
    public String getString(String name) {
        Bundle extras = getIntent().getExtras();
        return extras == null ? null : extras.getString(name);
    }

    /** A number extra of the intent that started this page (0 when missing). */
    public int getInt(String name) {
        Bundle extras = getIntent().getExtras();
        return extras == null ? 0 : extras.getInt(name);
    }

    public void toast(CharSequence text) {
        ToastUtils.show(text);
    }

    public void toast(@StringRes int id) {
        ToastUtils.show(id);
    }

    /** Shows the wait dialog; each call needs one hideDialog(). */
    public void showDialog() {
        // A closing page gets no dialog and its count is not raised; hideDialog() floors the count
        // at 0, so the unmatched call does no harm.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        mDialogCount++;
        if (mDialog == null) {
            mDialog = new WaitDialog.Builder(this)
                    .setMessage(getString(R.string.recorder_Sdk_common_loading))
                    .create();
        }
        // A second request while the dialog is up only raises the count.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void hideDialog() {
        if (mDialogCount > 0) {
            mDialogCount--;
        }
        // With two requests running, the first onEnd takes the count to 1 and the dialog stays up.
        if (mDialogCount == 0 && mDialog != null && mDialog.isShowing() && !isFinishing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Each request's onStart and onEnd pair one showDialog() with one hideDialog().
     */
    @Override
    public void onStart(Call call) {
        showDialog();
    }

    @Override
    public void onSucceed(Object result) {
    }

    @Override
    public void onFail(Exception e) {
        // Shows the exception's message as it is.
        toast(e.getMessage());
    }

    @Override
    public void onEnd(Call call) {
        hideDialog();
    }

    @Override
    protected void onDestroy() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Released so the destroyed page no longer holds the dialog.
        mDialog = null;
        super.onDestroy();
    }
}
