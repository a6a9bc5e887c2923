/*
 * Shows and edits the signed-in user's profile. The avatar, nickname and signature are read from
 * SpUtil keys, and each edit row opens an editor layer with startForResult under its own request
 * code. onLayerResult reloads the changed field from storage on RESULT_OK and tells the registered
 * OnActionCallBack. Logout checks the network and the stored token, posts a logout request, and on
 * success leaves the layer, clears account state in releaseAccount and reports the result. Account
 * deletion is handed to DestroyAccountLayer, whose result is forwarded to the same callback.
 */
package net.fennora.sytaren.system.layer;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.amap3d.database.FootMarkUiHelper;
import net.fennora.sytaren.bridge.HttpSyncBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorLoadingUtils;
import net.fennora.sytaren.common.httpapi.BaseJsonHttpResponseListener;
import net.fennora.sytaren.common.httpapi.ToastHttpCodeMessage;
import net.fennora.sytaren.common.httpapi.api.LoginOutHttp;
import net.fennora.sytaren.common.httpapi.request.LoginOutReqeust;
import net.fennora.sytaren.common.httpapi.response.CommonResponse;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.common.utils.CheckFrontAppUtils;
import net.fennora.sytaren.common.utils.PersonalInfoChangeManager;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.utils.GlideRoundImageViewTarget;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;

public class PersonalInfoLayer extends BaseLayer implements DestroyAccountLayer.DestroyAccountListener {
    public static final String TAG = "PersonalInfoLayer";

    /**
     * 头像
     */
    private ImageView vAvatar;
    private TextView vTitle;
    /**
     * 昵称
     */
    private TextView vNikename;
    /**
     * 签名
     */
    private TextView vSign;

    /**
     * Optional: every use is null-checked, so the layer works without a callback set.
     */
    private OnActionCallBack onActionCallBack;

    /**
     * The request codes pair each editor with the field that onLayerResult reloads: 10013 for the
     * avatar, 10022 for the nickname and 10010 for the signature.
     */
    OnSingleClickListener listener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (R.id.item_icon == v.getId()) {
                LayerManager.get().startForResult(new GalleryLayer(), 10013);
            } else if (R.id.item_nikename == v.getId()) {
                LayerManager.get().startForResult(new ChangeNicknameLayer(), 10022);
            } else if (R.id.item_sign == v.getId()) {
                LayerManager.get().startForResult(new ChangeSignLayer(), 10010);
            } else if (R.id.btn_login_out == v.getId()) {
                clickLoginOut();
            } else if (R.id.btn_destroy_account == v.getId()) {
                clickDestroyAccount();
            }
        }
    };

    public void setOnActionCallBack(OnActionCallBack onActionCallBack) {
        this.onActionCallBack = onActionCallBack;
    }

    @Override
    public String TAG() {
        return TAG;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_personal_info;
    }

    @Override
    public void onCreate(View root) {
        super.onCreate(root);
        vAvatar = root.findViewById(R.id.iv_avatar);
        vTitle = root.findViewById(R.id.tv_title);
        vNikename = root.findViewById(R.id.tv_nikename);
        vSign = root.findViewById(R.id.tv_sign);
        root.findViewById(R.id.item_icon).setOnClickListener(listener);
        root.findViewById(R.id.item_nikename).setOnClickListener(listener);
        root.findViewById(R.id.item_sign).setOnClickListener(listener);
        root.findViewById(R.id.btn_login_out).setOnClickListener(listener);
        root.findViewById(R.id.btn_destroy_account).setOnClickListener(listener);
        // The fields start from stored values, so the screen shows whatever the editors last
        // saved, or empty text if nothing was saved.
        vSign.setText(SpUtil.getString(getContext(), "sign", ""));
        vNikename.setText(SpUtil.getString(getContext(), "nick_name", ""));
        vTitle.setText(getResources().getString(R.string.system_personal_details_title));
        root.findViewById(R.id.rl_left).setOnClickListener((view) -> LayerManager.get().pressMirrorBack());
        setvAvatar();
    }

    /**
     * Registers this layer as the listener, so the deletion result comes back through
     * onDestroyAccountResult.
     */
    public void clickDestroyAccount() {
        DestroyAccountLayer destroyAccountLayer = new DestroyAccountLayer();
        destroyAccountLayer.setOnClickListener(PersonalInfoLayer.this);
        LayerManager.get().add(destroyAccountLayer);
    }

    /**
     * Required by DestroyAccountListener, and backing out of the delete layer needs no action
     * here.
     */
    @Override
    public void onClickBack() {
    }

    /**
     * Logout needs both an open network and a non-empty stored token, and each failure only shows
     * its own toast. The loading overlay is shown just before the request, and the request's
     * callbacks dismiss it.
     */
    private void clickLoginOut() {
        if (NetUtils.isOpenNetWork(getContext())) {
            String mToken = SpUtil.getString(getContext(), "X-TOKEN", "");
            if (!(TextUtils.isEmpty(mToken))) {
                MirrorLoadingUtils.show(getContext());
                loginOut();
            } else {
                CToast.show(R.string.error_info);
            }
        } else {
            CToast.show(R.string.stander_network_avoid);
        }
    }

    @Override
    public void onLayerResult(int requestCode, int resultCode, Bundle bundle) {
        super.onLayerResult(requestCode, resultCode, bundle);

        // Any RESULT_OK calls onPersonalInfoSaved, even for a request code not matched below. A
        // cancelled editor notifies nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10010 && resultCode == Activity.RESULT_OK) {
                vSign.setText(SpUtil.getString(getContext(), "sign", ""));
            } else if (requestCode == 10022 && resultCode == Activity.RESULT_OK) {
                vNikename.setText(SpUtil.getString(getContext(), "nick_name", ""));
            } else if (requestCode == 10013 && resultCode == Activity.RESULT_OK) {
                setvAvatar();
            }
            if (null != onActionCallBack) {
                onActionCallBack.onPersonalInfoSaved();
            }
        }
    }

    /**
     * The request body carries the logout action. Both response callbacks dismiss the loading
     * overlay that clickLoginOut showed.
     */
    private void loginOut() {
        LoginOutHttp loginOutHttp = new LoginOutHttp();
        LoginOutReqeust loginOutReqeust = new LoginOutReqeust();
        loginOutReqeust.setAction("logout");
        loginOutHttp.setBody(loginOutReqeust);
        loginOutHttp.setOnJsonHttpResponseListener(new BaseJsonHttpResponseListener<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse baseResponse, String jsonData) {
                L.e(TAG, "onSuccess   rawJsonData:" + jsonData);
                MirrorLoadingUtils.dismiss();
                // Leaves this layer first, then clears account state. The current activity is cast
                // to BaseActivity, which releaseAccount uses to dismiss dialogs on its UI thread.
                onBackPressed();
                releaseAccount((BaseActivity) CheckFrontAppUtils.getCurrentActivity());
                // Only this success path calls onLogoutResult, and it always passes true.
                if (onActionCallBack != null) {
                    onActionCallBack.onLogoutResult(true);
                }
            }

            @Override
            public void onFailure(Throwable error, String rawJsonData) {
                super.onFailure(error, rawJsonData);
                L.e(TAG, "onFailure   rawJsonData:" + rawJsonData);
                MirrorLoadingUtils.dismiss();
                // The layer may have gone away while the request was in flight. Without a context,
                // the failure toast is skipped.
                if (getContext() == null) {
                    return;
                }
                MToast.show(R.string.system_exit_fail);
            }
        });
        loginOutHttp.post();
    }

    /**
     * Clears account state across modules in a fixed order. It ends by notifying
     * PersonalInfoChangeManager that the user logged out by hand, so listeners see the change
     * after the clearing calls have run.
     */
    public void releaseAccount(BaseActivity activity) {
        ImDispatcher.get().onLogout();
        // 通知前台更新音乐收藏列表
        EventBus.getDefault().post("dropMusicCollection");
        MobclickAgent.onProfileSignOff();
        ToastHttpCodeMessage.clearUserInfo();
        FootMarkUiHelper.resetAllField();
        HttpSyncBridge.getImpl().loginOut();
        HttpSyncBridge.getImpl().clearPreAddAppsConfig();
        // 关闭弹框
        activity.runOnUiThread(() -> {
            SytarenDialogUtil.dismiss();
        });
        PersonalInfoChangeManager.get().notifyChange(PersonalInfoChangeManager.ACTION_LOGIN_OUT_BY_HAND);
    }

    /**
     * Loads the stored avatar URL as a bitmap into a rounded target, using the default user circle
     * as both the error image and the target's fallback. Glide is bound to the application
     * context, so the request is not tied to this layer's lifecycle. DiskCacheStrategy.ALL caches
     * both the source and the decoded image for later loads.
     */
    private void setvAvatar() {
        RequestOptions options = new RequestOptions().error(R.drawable.general_icon_im_user_circle).diskCacheStrategy(DiskCacheStrategy.ALL);
        GlideRoundImageViewTarget glideRoundImageViewTarget = new GlideRoundImageViewTarget(vAvatar, (int) getContext().getResources().getDimension(R.dimen.x150),R.drawable.general_icon_im_user_circle);
        Glide.with(getContext().getApplicationContext()).asBitmap().load(SpUtil.getString(getContext(), "avatar", "")).apply(options).into(glideRoundImageViewTarget);
    }

    @Override
    public void onDestroyAccountResult(boolean success) {
        if (onActionCallBack != null) {
            onActionCallBack.onDestroyAccountResult(success);
        }
    }

    /**
     * Implemented by whoever opens this layer, to learn about logout, account deletion and saved
     * profile edits.
     */
    public interface OnActionCallBack {

        void onLogoutResult(boolean success);

        void onDestroyAccountResult(boolean success);

        /**
         * 编辑资料
         */
        void onPersonalInfoSaved();

    }



}
