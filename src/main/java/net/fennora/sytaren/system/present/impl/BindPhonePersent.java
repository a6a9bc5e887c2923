package net.fennora.sytaren.system.present.impl;

import android.content.Context;
import android.text.TextUtils;

import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.httpapi.request.BindThirdRequest;
import net.fennora.sytaren.common.httpapi.request.SmsRequest;
import net.fennora.sytaren.system.model.imodel.impl.BindThirdModel;
import net.fennora.sytaren.system.model.imodel.impl.LoginFragmentModel;
import net.fennora.sytaren.system.present.BasePresent;
import net.fennora.sytaren.system.view.sub_inter.IBindPhoneView;
import net.fennora.sytaren.utils.L;

import java.util.regex.Pattern;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Binds a phone number to the account: sends the SMS code (60 s before another can be asked),
 * then binds the number with the code entered (the server checks it).
 */
public class BindPhonePersent implements BasePresent {
    private static final String TAG = "BindPhonePersent";
    private static final int COUNT_DOWN = 60;
    /**
     * An 11-digit number starting with 1 or 2.
     */
    private static final Pattern PHONE = Pattern.compile("^[12]\\d{10}$");

    private final IBindPhoneView view;
    private final LoginFragmentModel loginModel;
    private final BindThirdModel bindModel;
    private Disposable countDown;

    public BindPhonePersent(Context context, IBindPhoneView view) {
        this.view = view;
        this.loginModel = new LoginFragmentModel(context);
        this.bindModel = new BindThirdModel();
    }

    public void clickGetIdentifyCode() {
        String phone = view.getPhoneNum();
        // Checked before the button is disabled, so a bad number leaves it clickable.
        if (!PHONE.matcher(phone).matches()) {
            CToast.show("请输入正确的手机号");
            return;
        }
        view.setBtnGetNotClick();
        // On failure the countdown is stopped and the button enabled again; on success the
        // countdown alone decides.
        loginModel.getSmsResponse(new SmsRequest(phone)).subscribe(
                response -> L.d(TAG, "sms sent"),
                throwable -> {
                    L.e(TAG, "sms: " + throwable);
                    stopCountDown();
                    view.setBtnGetCanClick();
                });
        // A countdown still running from an earlier request is stopped before a new one starts.
        stopCountDown();
        countDown = loginModel.getCountDown().subscribe(tick -> {
            // Example for ticks counted from 0: tick 0 shows "59s", tick 58 shows "1s", tick 59
            // re-enables the button.
            long left = COUNT_DOWN - 1 - tick;
            if (left <= 0) {
                stopCountDown();
                view.setBtnGetCanClick();
            } else {
                view.setCountDown(left + "s");
            }
        });
    }

    public void clickNext() {
        String phone = view.getPhoneNum();
        // Both a valid number and a non-empty code are needed before anything is sent.
        if (!PHONE.matcher(phone).matches() || TextUtils.isEmpty(view.getVertifyCode())) {
            CToast.show("请输入手机号和验证码");
            return;
        }
        BindThirdRequest request = new BindThirdRequest();
        request.setPhone_num(phone);
        request.setSms_password(view.getVertifyCode());
        // On success the page is closed through its top-left button action.
        bindModel.getHttpResponse(0, request).subscribe(
                response -> view.onClickTopLeftButton(),
                throwable -> CToast.show(String.valueOf(throwable.getMessage())));
    }

    private void stopCountDown() {
        if (countDown != null && !countDown.isDisposed()) countDown.dispose();
        countDown = null;
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
        stopCountDown();
    }
}
