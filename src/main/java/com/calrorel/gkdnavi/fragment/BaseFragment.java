package com.calrorel.gkdnavi.fragment;

import android.app.ProgressDialog;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.calrorel.gkdnavi.utils.ToastUtil;
import com.garsavex.resource.R;

/**
 * Base of the camera module's fragments: the context, a progress dialog and toasts.
 */
public class BaseFragment extends Fragment {

    public Context mContext;
    public ProgressDialog mProgressDialog;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Null until attached; dialogs and toasts need it.
        mContext = context;
    }

    /**
     * Set-up before the first load.
     */
    public void init() {
    }

    public void showpDialog() {
        showpDialog(R.string.please_wait);
    }

    /**
     * msg is a string resource id.
     */
    public void showpDialog(int msg) {
        showpDialog(mContext.getString(msg));
    }

    public void showpDialog(String msg) {
        // A dialog is shown only while the fragment is attached and added.
        if (mContext == null || !isAdded()) {
            return;
        }
        // One dialog is reused, so a second call only changes its message. It cannot be cancelled,
        // so only hidepDialog closes it.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setCancelable(false);
        }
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

    public void showToast(int msg) {
        ToastUtil.showShortToast(mContext, msg);
    }

    public void showToast(String msg) {
        ToastUtil.showShortToast(mContext, msg);
    }

    @Override
    public void onDestroyView() {
        // Dismissed before the view goes, so the dialog does not outlive the screen.
        hidepDialog();
        super.onDestroyView();
    }
}
