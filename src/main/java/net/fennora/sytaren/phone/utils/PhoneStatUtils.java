package net.fennora.sytaren.phone.utils;

import android.content.Context;
import android.text.TextUtils;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.common.field.NewMotion;

/** Reports which phone entry (contacts, call log, dial pad, voice, frequent contact) was used. */
public class PhoneStatUtils {

    public static void onEvent(Context context, String type) {
        // A null or empty type is dropped, so no event is reported without a type.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        MobclickAgent.onAction(NewMotion.GLOBAL_PHONE, type);
    }
}
