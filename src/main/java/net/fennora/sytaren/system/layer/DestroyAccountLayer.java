/*
 * Runs the account-deletion screen: a back control, a confirm button that opens a confirmation
 * dialog, and a POST to the server that deletes the account. When Config.isMotorGy() holds and a
 * TBox is bound, the TBox is unbound first, and the status listener starts the deletion request
 * only after a successful unbind. On server success the local account is released and the layer
 * closes after a short delay. An optional DestroyAccountListener receives back and success or
 * failure events from both the unbind path and the request path.
 */
package net.fennora.sytaren.system.layer;

import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fennora.sytaren.bridge.TBoxBridge;
import net.fennora.sytaren.bridge.TBoxBridgeInterface;
import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorLoadingUtils;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.dialog.StandardDialog;
import net.fennora.sytaren.common.httpapi.BaseJsonHttpResponseListener;
import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.request.BaseRequest;
import net.fennora.sytaren.common.httpapi.response.BaseResponse;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;

/**
 * The handler is created in onCreate, so the delayed close after a successful deletion needs
 * onCreate to have run first.
 */
public class DestroyAccountLayer extends BaseLayer {

    protected RelativeLayout mRlLeft;
    protected TextView mTvTitle;
    protected TextView mConfirm;
    private MirrorStandardDialog confirmDialog;
    private Handler mHandler;
    private DestroyAccountListener listener;


    public DestroyAccountLayer() {
        super();
    }

    @Override
    public String TAG() {
        return "DestroyAccountLayer";
    }

    @Override
    public int getLayoutId() {
        // Picks the landscape layout when OrientationManager reports landscape for the current
        // context, otherwise the portrait layout.
        if (OrientationManager.get().isLand(getContext())) {
            return R.layout.layer_destroy_account_land;
        }
        return R.layout.layer_destroy_account;
    }

    @Override
    public void onCreate(View parent) {
        super.onCreate(parent);
        mHandler = new Handler();
        mRlLeft = parent.findViewById(R.id.rl_left);
        mTvTitle = parent.findViewById(R.id.tv_title);
        mConfirm = parent.findViewById(R.id.tv_destroy_account_confirm);
        // Both views share one single-click listener, which tells them apart by view id.
        mRlLeft.setOnClickListener(mSingleClickListener);
        mConfirm.setOnClickListener(mSingleClickListener);
        mTvTitle.setText(R.string.system_personal_destroy_account);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the TBox status listener here, because it is added only on the unbind path
        // and may otherwise still be registered when the layer goes away.
        TBoxBridge.getImpl().removeOnTBoxStatusChangedListener(onTBoxStatusChangedListener);
    }

    public void setTopTitle() {
        mTvTitle.setText(R.string.system_personal_destroy_account);
    }


    protected void showDialog() {
        // Stops a second tap from stacking another dialog on top of the one already showing.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }
        confirmDialog = DialogFactory.createDialog(getContext(), MirrorStandardDialog.class);
        // DialogFactory may return null, in which case no dialog appears and nothing happens.
        if (confirmDialog != null) {
            confirmDialog.setTitle(R.string.hint);
            confirmDialog.setEnterText(R.string.system_personal_details_destroy_account_confirm);
            confirmDialog.setContent(R.string.system_personal_details_destroy_account_tip_info);
            confirmDialog.setActionListener(new StandardDialog.OnActionListener() {
                @Override
                public void onEnterClick() {
                    // Deletes at once unless this is a MotorGy build with a bound TBox; in that
                    // case the request waits for onUnbindResult.
                    if (Config.isMotorGy() && TBoxBridge.getImpl().isBinded()) {
                        MirrorLoadingUtils.show(getContext());
                        //先解绑TBox，结果回调后再注销账号
                        TBoxBridge.getImpl().unboundTbox(false);
                        TBoxBridge.getImpl().addOnTBoxStatusChangedListener(onTBoxStatusChangedListener);
                    } else {
                        netDestroyAccount();
                    }
                }
            });
            confirmDialog.show();
        }
    }

    /**
     * Builds an empty request body and posts it to the "log-off" API; both outcomes dismiss the
     * loading indicator and tell the listener the result.
     */
    private void netDestroyAccount() {
        DestroyAccountRequest request = new DestroyAccountRequest();
        DestroyAccountHttp http = new DestroyAccountHttp();
        http.setBody(request);
        http.setOnJsonHttpResponseListener(new BaseJsonHttpResponseListener<Object>() {
            @Override
            public void onSuccess(Object response, String detail) {
                MirrorLoadingUtils.dismiss();
                CToast.show(R.string.system_personal_details_destroy_account_success);
                // Releases the locally held account before the layer closes, so the rest of the
                // app no longer sees the deleted account.
                AccountManagermentLayer.releaseAccount();
                // Waits 500 ms before popping the layer and notifying the listener, so the success
                // toast is visible first.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LayerManager.get().pressMirrorBack();
                        if (null != listener) {
                            listener.onClickBack();
                            listener.onDestroyAccountResult(true);
                        }
                    }
                }, 500);
            }

            @Override
            public void onFailure(Throwable error, String detail) {
                MirrorLoadingUtils.dismiss();
                MToast.show(R.string.system_personal_details_destroy_account_failure);
                // The base failure handling runs after the local toast, and the listener then gets
                // a false result.
                super.onFailure(error, detail);
                if (null != listener) {
                    listener.onDestroyAccountResult(false);
                }
            }
        });
        http.post();
    }

    protected class DestroyAccountRequest extends BaseRequest {
    }

    /**
     * The request has no fields, so the server call carries only what BaseRequest adds, and the
     * response is parsed as a plain BaseResponse.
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

    private OnSingleClickListener mSingleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.rl_left) {
                LayerManager.get().pressMirrorBack();
            } else if (v.getId() == R.id.tv_destroy_account_confirm) {
                showDialog();
            }
        }
    };

    /**
     * A successful unbind continues to the server deletion, while a failed unbind ends the flow
     * with the same failure toast and a false result as a failed request.
     */
    private TBoxBridgeInterface.OnTBoxStatusChangedListener onTBoxStatusChangedListener = new TBoxBridgeInterface.OnTBoxStatusChangedListener() {

        @Override
        public void onUnbindResult(boolean result) {
            L.d(TAG(), "onUnbindResult() " + result);
            if (result) {
                netDestroyAccount();
            } else {
                MirrorLoadingUtils.dismiss();
                MToast.show(R.string.system_personal_details_destroy_account_failure);
                if (null != listener) {
                    listener.onDestroyAccountResult(false);
                }
            }
        }

        @Override
        public void onTBoxIdChanged(String id) {

        }
    };

    /**
     * Holds at most one listener, and each call replaces the previous one; it may be null, and
     * every callback checks for that.
     */
    public void setOnClickListener(DestroyAccountListener listener){
        this.listener=listener;
    }
    public interface DestroyAccountListener{
        void onClickBack();
        void onDestroyAccountResult(boolean isSuccess);
    }
}
