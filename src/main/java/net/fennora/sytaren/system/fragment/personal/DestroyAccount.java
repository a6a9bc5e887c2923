/*
 * Shows an account-deletion screen with a title, a back control and a confirm button. Confirm
 * opens a StandardDialog, and accepting it posts an empty request to the "log-off" API. On success
 * it shows a toast, releases the account through PersonalDetailsFragment and, 500 ms later, goes
 * back and notifies the DestroyAccountListener. A static INSTANCE makes newInstance hand out the
 * same fragment until its view is destroyed.
 */
package net.fennora.sytaren.system.fragment.personal;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fennora.sytaren.common.dialog.StandardDialog;
import net.fennora.sytaren.common.dialog.VirtualDialogFactory;
import net.fennora.sytaren.common.httpapi.BaseJsonHttpResponseListener;
import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.request.BaseRequest;
import net.fennora.sytaren.common.httpapi.response.BaseResponse;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.fragment.BaseSystemFragment;
import net.fennora.sytaren.theme.Theme;

public class DestroyAccount extends BaseSystemFragment {
    protected RelativeLayout mRlLeft;
    protected TextView mTvTitle;
    protected TextView mConfirm;
    /**
     * Shared by all newInstance callers; onDestroyView clears it so the next call builds a fresh
     * fragment.
     */
    protected static DestroyAccount INSTANCE;
    private ImageView vBack;
    @Override
    public String getSelfTag() {
        return "DestroyAccount";
    }
    public static DestroyAccount newInstance() {
        return newInstance(null);
    }

    /**
     * Arguments are replaced only when a non-null Bundle is given, so a null call keeps whatever
     * the reused instance already had.
     */
    public static DestroyAccount newInstance(Bundle opion) {
        if (INSTANCE == null) {
            INSTANCE = new DestroyAccount();
        }
        if (opion != null) {
            INSTANCE.setArguments(opion);
        }
        return INSTANCE;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (INSTANCE != null) {
            INSTANCE = null;
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_system_personal_destroy_account;
    }

    @Override
    protected void initPresenter() {
        // The handler is created here and used only to delay the return after a successful
        // deletion.
        mHandler = new Handler();
    }

    @Override
    protected void assignViews(View rootView) {
        mRlLeft = (RelativeLayout) rootView.findViewById(R.id.rl_left);
        mTvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        mConfirm = (TextView) rootView.findViewById(R.id.tv_destroy_account_confirm);
        vBack = rootView.findViewById(R.id.iv_left);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Reloads the back icon from the new theme so its selector matches the theme's colours.
        vBack.setImageDrawable(theme.drawable(getContext(), R.drawable.common_back_selector));
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    @Override
    protected void registListener() {
        mRlLeft.setOnClickListener(mSingleClickListener);
        mConfirm.setOnClickListener(mSingleClickListener);
    }

    @Override
    protected void doAction() {
        setTopTitle();
    }

    /**
     * Must be set before a deletion succeeds, since the delayed success callback calls it without
     * a null check.
     */
    private DestroyAccountListener listener;

    public void setOnClickListener(DestroyAccountListener listener) {
        this.listener = listener;
    }

    private Handler mHandler;

    public void onClickTopLeftButton() {
        if (mFragmentActivity != null) {
            mFragmentActivity.onBackPressed();
        }
    }

    public void setTopTitle() {
        mTvTitle.setText(R.string.system_personal_destroy_account);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    private OnSingleClickListener mSingleClickListener = new OnSingleClickListener() {

        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.rl_left) {
                onClickTopLeftButton();
            } else if (v.getId() == R.id.tv_destroy_account_confirm) {
                showDialog();
            }
        }

    };

    private StandardDialog confirmDialog;

    /**
     * Returns early if a confirm dialog is already showing, so repeated taps don't stack dialogs.
     * If the factory returns null, nothing is shown. Title and texts are set only while
     * mFragmentActivity is non-null.
     */
    protected void showDialog() {
        if (null != confirmDialog && confirmDialog.isShowing()) {
            return;
        }

        confirmDialog = VirtualDialogFactory.create(StandardDialog.class);
        if (null == confirmDialog) {
            return;
        }

        if (mFragmentActivity != null) {
            confirmDialog.setTitle(R.string.hint);
            confirmDialog.setEnterText(R.string.system_personal_details_destroy_account_confirm);
            confirmDialog.setContent(R.string.system_personal_details_destroy_account_tip_info);
        }

        confirmDialog.setActionListener(new StandardDialog.OnActionListener() {

            @Override
            public void onEnterClick() {
                DestroyAccountRequest body = new DestroyAccountRequest();
                DestroyAccountHttp destroyAccountHttp = new DestroyAccountHttp();
                destroyAccountHttp.setBody(body);
                destroyAccountHttp.setOnJsonHttpResponseListener(new BaseJsonHttpResponseListener<Object>() {
                    @Override
                    public void onSuccess(Object result, String responseString) {
                        CToast.show(R.string.system_personal_details_destroy_account_success);
                        // isAdded() is read when the response arrives, so it reflects whether the
                        // fragment is still attached at that moment.
                        PersonalDetailsFragment.releaseAccount(mFragmentActivity, isAdded());
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onClickTopLeftButton();
                                listener.onClickBack();
                            }
                        }, 500);
                    }

                    @Override
                    public void onFailure(Throwable throwable, String errorResponse) {
                        CToast.show(R.string.system_personal_details_destroy_account_failure);
                        // The toast is shown before the base listener handles the failure.
                        super.onFailure(throwable, errorResponse);
                    }
                });
                destroyAccountHttp.post();
            }

        });

        confirmDialog.show();
    }

    /**
     * Adds no fields, so the posted body carries only what BaseRequest itself defines.
     */
    protected class DestroyAccountRequest extends BaseRequest {

    }

    /**
     * Endpoint "log-off"; the reply is parsed as a BaseResponse, and the success callback receives
     * it as a plain Object.
     */
    protected class DestroyAccountHttp extends HttpApiBase<DestroyAccountRequest, Object> {

        @Override
        public String getApiName() {
            return "log-off";
        }

        @Override
        public Class getClazz() {
            return BaseResponse.class;
        }
    }

    /**
     * Called after a successful deletion, once the back navigation has been triggered.
     */
    public interface DestroyAccountListener {
        void onClickBack();
    }

}
