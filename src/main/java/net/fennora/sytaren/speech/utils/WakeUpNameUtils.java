/*
 * Validates a user-chosen wake word, stores it and registers it with MVWPresenter as the global
 * wake word, then reports the result through a callback. When validation fails it shows a toast
 * and returns before anything is stored, and the callback is not invoked. The class is a lazily
 * created singleton that holds the first context passed in. A callback set by one call stays in
 * place for later calls that pass none.
 */
package net.fennora.sytaren.speech.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Pattern;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.database.dao.SettingsDao;
import net.fennora.sytaren.speech.presenter.MVWPresenter;
import net.fennora.sytaren.utils.SpUtil;

public class WakeUpNameUtils {

    /**
     * Accepts one or more characters, all from the CJK unified ideograph range U+4E00 to U+9FA5.
     */
    public static Pattern pattern = Pattern.compile("^[\u4e00-\u9fa5]+$");
    public static final String CUSTOM_KEYWORDS_ISOLD="custom_keywords_isold";
    public static final String CUSTOM_KEYWORDS_CB="custom_keywords_cb";
    private Context context;
    private static WakeUpNameUtils instance;
    private UpdateWackUpNameCallBack callBack;

    public interface UpdateWackUpNameCallBack{
            void updateFaild();
            void updateSuccess();
    }



    public WakeUpNameUtils(Context context) {
        this.context = context;
    }

    /**
     * Synchronized, so only one instance is created; any context passed after the first call is
     * ignored.
     */
    public static synchronized  WakeUpNameUtils getInstance(Context context) {
        if (instance == null) {
            instance = new WakeUpNameUtils(context);
        }
        return instance;
    }

    public  void updateWackUpName(String wackUpName) {
        updateWackUpName(wackUpName, null);
    }

    /**
     * The CB flag is decided once. On the first save ISOLD still defaults to true, so CB is true
     * exactly when no keyword was stored yet. ISOLD is then cleared, so later saves keep the
     * existing CB value, which defaults to true. Success means setGlobalWord returned 0.
     */
    public void updateWackUpName(String keywords, UpdateWackUpNameCallBack callBack) {
        if(callBack != null){
            this.callBack = callBack;
        }
        if (TextUtils.isEmpty(keywords)) {
            MToast.show(R.string.custom_keywords_setting_invalid);
            return;
        }
        if(!pattern.matcher(keywords).matches()){
            MToast.show(R.string.custom_keywords_setting_error_valid);
            return;
        }
        // The length counts UTF-16 units, which equals the character count for the accepted range;
        // 2 to 12 characters pass.
        int length=keywords.length();
        if(length<2){
            MToast.show(R.string.custom_keywords_setting_error_short);
            return;
        }else if(length>12){
            MToast.show(R.string.custom_keywords_setting_error_long);
            return;
        }
        String word=SettingsDao.getInstance(context).getMvwKeywords();
        boolean isold = SpUtil.getBoolean(context,CUSTOM_KEYWORDS_ISOLD,true);
        boolean iscb;
        if(isold){
            iscb=TextUtils.isEmpty(word);
        }else{
            iscb=SpUtil.getBoolean(context,CUSTOM_KEYWORDS_CB,true);
        }
        if (iscb) {
            SpUtil.put(context,CUSTOM_KEYWORDS_CB, Boolean.TRUE);
        } else {
            SpUtil.put(context,CUSTOM_KEYWORDS_CB, Boolean.FALSE);
        }
        SpUtil.put(context,CUSTOM_KEYWORDS_ISOLD,Boolean.FALSE);
        SpUtil.put(context,"key_mwv_keywords",keywords);
        int i = MVWPresenter.getInstance().setGlobalWord(keywords);
        if (i == 0) {
            if (this.callBack != null) {
                this.callBack.updateSuccess();
            }
        } else {
            if (this.callBack != null) {
                this.callBack.updateFaild();
            }
        }
    }

}
