/*
 * Edits the personal signature. onCreate loads the "sign" preference into the edit box and creates
 * an EditUserInfoModel. Save checks the network, then subscribes to the model's request for field
 * "personal_sign" and keeps the Disposable. A response notifies PersonalInfoChangeManager, stores
 * the returned signature, sets the result and presses mirror back. onDestroy disposes the pending
 * request.
 */
package net.fennora.sytaren.system.layer;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.httpapi.response.EditUserInfoResponse;
import net.fennora.sytaren.common.utils.PersonalInfoChangeManager;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.model.imodel.impl.EditUserInfoModel;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.GeneralUtil;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.SpUtil;

public class ChangeSignLayer extends BaseLayer {
    public static final String TAG = "ChangeSignLayer";

    private ImageView vBack;
    private TextView mTvTitle;
    private RelativeLayout mRlLeft;
    private EditText mEtNickName;
    private Button mBtnSave;

    //global
    private String sign;
    private EditUserInfoModel model;
    private Disposable mSaveDisposable;

    @Override
    public String TAG() {
        return "ChangeSignLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_change_sign;
    }

    @Override
    public void onCreate(View root) {
        super.onCreate(root);

        // An empty string is used when no signature is stored.
        sign = SpUtil.getString(getContext(), "sign", "");
        vBack = root.findViewById(R.id.iv_left);
        mRlLeft = root.findViewById(R.id.rl_left);
        mTvTitle = root.findViewById(R.id.tv_title);
        mTvTitle.setText(R.string.change_sign);
        mEtNickName = root.findViewById(R.id.et_nick_name);
        mBtnSave = root.findViewById(R.id.btn_save);

        //数据
        mEtNickName.setText(sign);
        //点击
        mBtnSave.setOnClickListener(mSingleClickListener);
        mRlLeft.setOnClickListener(mSingleClickListener);
        model = new EditUserInfoModel(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here stops callbacks from touching this layer after it is destroyed; the field
        // is nulled so a repeat onDestroy does nothing.
        if (mSaveDisposable != null) {
            mSaveDisposable.dispose();
            mSaveDisposable = null;
        }
    }

    private OnSingleClickListener mSingleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            int vId = v.getId();
            if(vId == R.id.rl_left) {
                LayerManager.get().pressMirrorBack();
            }else if(vId == R.id.btn_save) {
                // Offline saves stop here with a toast and never reach the model.
                if (!NetUtils.isOpenNetWork(getContext())) {
                    MToast.show(R.string.stander_network_avoid);
                    return;
                }
                // Unlike the nickname page, the text is sent untrimmed, so surrounding spaces are
                // kept.
                String sign = mEtNickName.getText().toString();
                // The Disposable is kept so the request is cancelled when the layer is destroyed.
                model.getEditUserInfoResponse("personal_sign", sign).subscribe(new Observer<EditUserInfoResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mSaveDisposable = d;
                    }

                    @Override
                    public void onNext(EditUserInfoResponse editUserInfoResponse) {
                        // Listeners are notified before the preference is updated, so a listener
                        // reading "sign" right away may still see the old value.
                        PersonalInfoChangeManager.get().notifyChange(PersonalInfoChangeManager.ACTION_CHANGE_SIGN);
                        // Stores the signature the server returned rather than the typed text, so
                        // any server-side change is what gets persisted.
                        SpUtil.put(getContext(), "sign", editUserInfoResponse.getUser_info().getPersonalized_signature());
                        setResult(Activity.RESULT_OK);
                        // Leaves the page only on success; on error the user stays here with the
                        // text intact.
                        LayerManager.get().pressMirrorBack();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure gets the same generic toast; the error details are not
                        // shown.
                        MToast.show(R.string.unknown_error_try);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        }
    };

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Only the cursor drawable is themed here; other styling comes from the base layer.
        GeneralUtil.setEditTextCursorDrawable(mEtNickName, theme.drawable(getContext(), R.drawable.theme_edittext_cursor));
    }
}
