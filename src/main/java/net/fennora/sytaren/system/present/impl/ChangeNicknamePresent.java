package net.fennora.sytaren.system.present.impl;

import android.content.Context;
import android.text.TextUtils;

import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.system.model.imodel.impl.EditUserInfoModel;
import net.fennora.sytaren.system.view.sub_inter.IChangeNicknameView;
import net.fennora.sytaren.utils.L;

/**
 * Saves an edited user field (nickname, signature...) to the server.
 */
public class ChangeNicknamePresent {
    private static final String TAG = "ChangeNicknamePresent";
    private final IChangeNicknameView view;
    private final EditUserInfoModel model;

    public ChangeNicknamePresent(Context context, IChangeNicknameView view) {
        this.view = view;
        this.model = new EditUserInfoModel(context);
    }

    public void clickBtnSave(final String fieldName, final String value) {
        // Blank and whitespace-only values are ignored without a message.
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(value.trim())) return;
        // The trimmed value is both sent and reported back to the view.
        model.getEditUserInfoResponse(fieldName, value.trim()).subscribe(
                response -> view.onSaveSuccess(fieldName, value.trim()),
                throwable -> {
                    L.e(TAG, "clickBtnSave: " + throwable);
                    CToast.show(String.valueOf(throwable.getMessage()));
                });
    }
}
