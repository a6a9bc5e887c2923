/*
 * Presents the personal details screen. Most click handlers pass straight to IPersonalDetailsView,
 * while third-party account binding runs through this class. BindThird checks for the WeChat
 * client, shows a progress dialog and starts an Umeng bind with this object as the listener.
 * onLoginSuccess turns the returned fields into a BindThirdRequest, and requestHttp sends it with
 * code 0. When the server answers with error 3004, 3005 or 3011, showCoverBind asks the user to
 * confirm and then resends the same request with that code. Successful binds are announced through
 * PersonalInfoChangeManager.
 */
package net.fennora.sytaren.system.present.impl;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.Map;

import net.fennora.sytaren.bridge.SharePlatform;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.dialog.StandardDialog;
import net.fennora.sytaren.common.dialog.StandardNoTitleDialog;
import net.fennora.sytaren.common.dialog.VirtualDialogFactory;
import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.request.BindThirdRequest;
import net.fennora.sytaren.common.httpapi.response.BindThirdResponse;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.common.utils.PersonalInfoChangeManager;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.model.imodel.impl.BindThirdModel;
import net.fennora.sytaren.system.model.imodel.impl.HandleException;
import net.fennora.sytaren.system.present.BasePresent;
import net.fennora.sytaren.system.source_bean.StringBean;
import net.fennora.sytaren.system.view.sub_inter.IPersonalDetailsView;
import net.fennora.sytaren.umeng.UmengAccounts;
import net.fennora.sytaren.umeng.UmengLoginListener;
import net.fennora.sytaren.utils.SpUtil;

public class PersonalDetailsFragmentPresent implements BasePresent, UmengLoginListener {

    private IPersonalDetailsView view;
    /**
     * Localized strings. Its not-bind text also serves as the placeholder phone value.
     */
    protected StringBean mStringBean;
    protected android.app.Activity activity;
    protected BindThirdModel model;
    protected HandleException<BindThirdResponse> exception;
    protected PersonalInfoChangeManager receiver;

    public PersonalDetailsFragmentPresent(android.app.Activity activity, IPersonalDetailsView iPersonalDetailsView) {
        this.activity = activity;
        this.view = iPersonalDetailsView;
        mStringBean = StringBean.getInstance(activity);
        model = new BindThirdModel();
        exception = new HandleException<>();
    }

    public void onClickTopLeftButton() {
        view.onClickTopLeftButton();
    }

    public void onClickListViewItem(int position) {
        view.onClickListViewItem(position);
    }

    public void clickAvatar() {
        view.clickAvatar();
    }

    /**
     * 注销帐号
     */
    public void clickDestroyAccount() {
        view.clickDestroyAccount();
    }

    /**
     * 更改昵称
     */
    public void clickNickName() {
        view.clickNickName();
    }


    /**
     * A phone counts as bound unless the stored value equals the not-bind placeholder. getPhoneNum
     * substitutes that placeholder for a missing or empty value, so both of those read as unbound
     * too. Example: a stored "" becomes the placeholder, and this returns false.
     */
    public boolean isBindPhone() {
        String phoneNum = getPhoneNum();
        return phoneNum.equals(mStringBean.system_personal_details_not_bind_text) ? false : true;
    }

    public String getPhoneNum() {
        // The placeholder serves as the SpUtil default for a missing key and, below, replaces a
        // value stored as an empty string.
        String phone = SpUtil.getString(activity, "PHONE", mStringBean.system_personal_details_not_bind_text);
        if (TextUtils.isEmpty(phone)) {
            phone = mStringBean.system_personal_details_not_bind_text;
        }
        return phone;
    }

    public void clickPhoneNum() {
        view.clickPhoneNum();
    }


    public boolean isBindQQ() {
        String openID = SpUtil.getString(activity, "qq_open_id", "");
        return TextUtils.isEmpty(openID);
    }

    public void clickQQ() {
        view.clickQQ();
    }


    public boolean isBindWechat() {
        String openID = SpUtil.getString(activity, "wechat_open_id", "");
        return TextUtils.isEmpty(openID);
    }

    public void clickWechat() {
        view.clickWechat();
    }

    public void clickCarModel() {
        view.clickCarModel();
    }

    public void clickSex() {
        view.clickSex();
    }


    public void clickAge() {
        view.clickAge();
    }

    public void requestHttp(BindThirdRequest request, final SharePlatform platform) {
        // This first attempt passes code 0. showCoverBind resends the same request with the
        // server's error code instead.
        model.getHttpResponse(0, request).subscribe(new Observer<BindThirdResponse>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BindThirdResponse bindThirdResponse) {
                // A null platform announces no change, but onComplete still closes the progress
                // dialog.
                if (null != platform) {
                    // CHANGE_WE_CHAT is sent for any platform other than QQ.
                    PersonalInfoChangeManager.get().notifyChange(platform == SharePlatform.QQ ? PersonalInfoChangeManager.CHANGE_QQ : PersonalInfoChangeManager.CHANGE_WE_CHAT);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof HttpApiBase.JsonHttpResponseException) {
                    int errorCode = ((HttpApiBase.JsonHttpResponseException) e).getCode();
                    // Only these three error codes lead to the overwrite prompt. Any other error
                    // dismisses the progress dialog and shows the error message.
                    if (errorCode == 3004 || errorCode == 3005 || errorCode == 3011) {
                        // Returning here leaves the progress dialog open behind the confirmation
                        // prompt. The prompt's buttons dismiss it later.
                        showCoverBind(errorCode, request);
                        return;
                    }
                }
                SytarenDialogUtil.dismiss();
                // An error with no message only closes the progress dialog and shows no toast.
                if (!TextUtils.isEmpty(e.getMessage())) {
                    showError(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
                SytarenDialogUtil.dismiss();
            }
        });
    }

    public void showCoverBind(final Integer code, final BindThirdRequest request) {
        // The prompt text defaults to the phone message, so 3011 and any other code use it. 3004
        // selects the QQ message and 3005 the WeChat one.
        int messageInt = R.string.system_personal_details_cover_bind_phone_text;
        if (code == 3004) {
            messageInt = R.string.system_personal_details_cover_bind_qq_text;
        } else if (code == 3005) {
            messageInt = R.string.system_personal_details_cover_bind_wechat_text;
        }
        final StandardNoTitleDialog dialog = VirtualDialogFactory.create(StandardNoTitleDialog.class);
        // If the factory yields no dialog, no prompt is shown and no overwrite request is sent.
        if (dialog != null) {
            dialog.setContent(messageInt);
            dialog.setActionListener(new StandardDialog.OnActionListener() {
                @Override
                public void onCancelClick() {
                    SytarenDialogUtil.dismiss();
                }

                @Override
                public void onEnterClick() {
                    // While the overwrite request runs, the waiting dialog is replaced by one
                    // showing the binding text. With no activity, no dialog is shown but the
                    // request still goes out.
                    if (activity != null) {
                        SytarenDialogUtil.dismiss();
                        SytarenDialogUtil.show(activity.getResources().getString(R.string.system_binding));
                    }
                    BindThirdModel model = new BindThirdModel();
                    model.getHttpResponse(code, request).subscribe(new Observer<BindThirdResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(BindThirdResponse bindThirdResponse) {
                            // The change announced depends on third_name matching the localized
                            // WeChat or QQ login string. Any other name sends no notification.
                            if (request != null) {
                                if (request.getThird_name().equals(activity.getString(R.string.system_login_WECHAT))) {
                                    PersonalInfoChangeManager.get().notifyChange(PersonalInfoChangeManager.CHANGE_WE_CHAT);
                                } else if (request.getThird_name().equals(activity.getString(R.string.system_login_qq))) {
                                    PersonalInfoChangeManager.get().notifyChange(PersonalInfoChangeManager.CHANGE_QQ);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed overwrite closes the progress dialog without showing any
                            // toast.
                            SytarenDialogUtil.dismiss();
                        }

                        @Override
                        public void onComplete() {
                            SytarenDialogUtil.dismiss();
                        }
                    });
                }
            });
            dialog.show();
        }
    }


    /**
     * @return void
     * @Description: 通过umeng绑定第三方账号
     */
    public void BindThird(SharePlatform platform) {
        if (activity == null) {
            return;
        }
        // Only WeChat is checked for an installed client. When its package has no launch intent, a
        // toast is shown and neither the progress dialog nor the bind starts.
        if (platform == SharePlatform.WEIXIN) {
            // 获取PackageManager的实例
            PackageManager packageManager = activity.getPackageManager();
            // 通过PackageManager获取微信的启动Intent
            Intent intent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
            if (intent == null) {
                CToast.show(net.fennora.sytaren.common.R.string.share_not_have_wechat_client);
                return;
            }
        }
        // The progress dialog is shown before the Umeng bind starts. This presenter is passed as
        // the UmengLoginListener that receives the outcome.
        SytarenDialogUtil.show(activity.getResources().getString(R.string.oauth_verify));
        UmengAccounts.getInstance().bind(activity, platform, this);
    }

    /**
     * @return void
     * @Description:  错误提示
     */
    private void showError(String error) {
        CToast.show(error);
    }


    @Override
    public void onLoginSuccess(SharePlatform platform, int requestCode, Map<String, String> result) {
        // A request code of 1 stops here, with no bind request and no dialog change.
        if (requestCode == 1) {
            return;
        }
        if (activity != null) {
            // The dialog is shown through runOnUiThread, so it runs on the activity's UI thread
            // whatever thread delivered this callback.
            activity.runOnUiThread(() -> SytarenDialogUtil.show(activity.getResources().getString(R.string.system_binding)));
        }

        // Fields are read from the Umeng result map under the keys uid, unionid, gender, name and
        // iconurl. A missing key yields null from Map.get, and that null is set on the request.
        BindThirdRequest request = new BindThirdRequest();
        request.setThird_name(platform.typeName());
        request.setThird_id(result.get("uid"));
        request.setUnion_id(result.get("unionid"));
        request.setThird_gender(result.get("gender"));
        request.setThird_nick_name(result.get("name"));
        request.setThird_avatar(result.get("iconurl"));
        requestHttp(request, platform);
    }

    @Override

    public void onLoginFail(SharePlatform platform, int requestCode, String errorMsg) {
        // A failed Umeng login shows its message as a toast and sends no bind request.
        showError(errorMsg);
    }


    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }


}
