/*
 * Builds the wake-word strings for wake-up listening and the label shown for one wake word.
 * buildWVMNames strips the resource prefix from a keyword once, then expands it into prefixed and
 * suffixed variants. getMvwWords applies that expansion to a phone keyword and a car keyword,
 * choosing the raw or expanded form from the "custom_keywords_cb" and "key_mwv_keywords"
 * preferences. getMVWShowName does the same stripping to produce a display label.
 */
package net.fennora.sytaren.speech.presenter;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.database.dao.SettingsDao;
import net.fennora.sytaren.speech.R;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class MVWWordUtils {


    /**
     * Used by buildWVMNames when the keyword is null or becomes empty.
     */
    public static final String XF35_DEFAULT_MVW_WORD = "\u5c0f\u4ebf";

    /**
     * 自定义唤醒词
     * */
    public static String[] buildWVMNames(Context context, String key){
        String keyHead = context.getString(R.string.speech_custom_keywords_head);
        //去掉开头或结尾的唤醒前缀，后面再统一拼接
        if (key != null &&  key.length()> 2) {
            // Only one end is stripped, and the start is checked first. The cut is a fixed two
            // characters. Keys of two characters or fewer skip stripping, so a key equal to the
            // prefix survives as the word itself.
            if (key.startsWith(keyHead)) {
                key = key.substring(2);
            } else if (key.endsWith(keyHead)) {
                key = key.substring(0, key.length() - 2);
            }
        }
        if (key == null || key.length() == 0) {
            key = XF35_DEFAULT_MVW_WORD;
        }
        // For example, a three-character word W gives {head+W, W+head}, while a four-character
        // word gives {W, head+W, W+head} with the bare word first.
        if (key.length() < 4) {// 短唤醒词只使用带前缀的组合
            return new String[]{keyHead +key, key +keyHead};
        }else {
            return new String[]{key, keyHead +key, key +keyHead};
        }
    }
    public static  String getMVWShowName(Context context, String mvwName){
        // With the custom-keyword switch off (it defaults to on), the name is returned as passed.
        // Otherwise short names get the prefix in front, like the first variant from
        // buildWVMNames.
        boolean isOpenCustomWw=SpUtil.getBoolean(context, "custom_keywords_cb", true);
        if (isOpenCustomWw){
            String keyHead=context.getString(R.string.speech_custom_keywords_head);
            // mvwName must be non-null, since length() is called without a check.
            if (mvwName.length() > 2) {
                if (mvwName.startsWith(keyHead)) {
                    mvwName = mvwName.substring(2);
                } else if (mvwName.endsWith(keyHead)) {
                    mvwName = mvwName.substring(0, mvwName.length() - 2);
                }
            }
            if (mvwName.length() < 4) {
                return keyHead +mvwName;
            }
        }
        return mvwName;
    }

    public static List<String> getMvwWords(String carKeyword){
        // The second keyword is read from SettingsDao's car wake-word setting for the application
        // context.
        return getMvwWords(carKeyword, SettingsDao.getInstance(MainApplication.getInstance()).getCarMvwKeywords());
    }

    public static List<String> getMvwWords(String carKeyword, String phoneKeywords){
        List<String> mvws = new ArrayList<>();
        String[] carWords = null;
        String[] phoneWords = null;

        boolean isDefaultCustomKeywords = SpUtil.getBoolean(MainApplication.getInstance(), "custom_keywords_cb",true);

        if(!TextUtils.isEmpty(carKeyword)){
            try {
                // The car keyword is used verbatim only when the custom switch is off and a
                // keyword is saved under "key_mwv_keywords". In every other case it is expanded.
                boolean set_new_voice_name=TextUtils.isEmpty(SpUtil.getString(MainApplication.getInstance(), "key_mwv_keywords", "")) ;
                if(!isDefaultCustomKeywords && !set_new_voice_name){
                    carWords = new String[1];
                    carWords[0] = carKeyword;
                }else {
                    carWords = buildWVMNames(MainApplication.getInstance(), carKeyword);
                }

            }catch (Exception e){
                // A failure leaves carWords null, so the car keyword contributes nothing.
                L.e("MVWWordUtils",e);
            }
        }
        if(!TextUtils.isEmpty(phoneKeywords)){
            try {
                // Unlike the car keyword, the phone keyword depends only on the custom switch: it
                // is expanded when the switch is on and used verbatim when it is off.
                if(isDefaultCustomKeywords){
                    phoneWords = buildWVMNames(MainApplication.getInstance(), phoneKeywords);
                }else{
                    phoneWords = new String[1];
                    phoneWords[0] = phoneKeywords;
                }
            }catch (Exception e){
                L.e("MVWWordUtils",e);
            }
        }

        // Phone variants come before car variants, and duplicates across the two are kept. With
        // both keywords empty the result is an empty list, not null.
        if(phoneWords != null && phoneWords.length > 0){
            mvws.addAll(Arrays.asList(phoneWords));
        }
        if(carWords!=null){
            mvws.addAll(Arrays.asList(carWords));
        }

        return mvws;
    }


}
