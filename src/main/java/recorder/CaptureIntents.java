/*
 * Builds the intent that asks the user for screen-capture permission from a
 * MediaProjectionManager, returning null when no manager is given.
 */
package recorder;

import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;

import com.helper.utils.ReflectUtils;

public class CaptureIntents {

    public static Intent createCaptureIntent(MediaProjectionManager manager) {
        if (manager == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            try {
                // 在Android 14以上，要申请录屏权限，需要用到 MediaProjectionConfig 构建意图
                Object mediaProjectionConfig = ReflectUtils.reflect("android.media.projection.MediaProjectionConfig").method("createConfigForDefaultDisplay").get();
                // Any exception from either reflective step is swallowed and control falls through
                // to the no-argument call below. That call is also the only path on lower API
                // levels.
                return ReflectUtils.reflect(manager).method("createScreenCaptureIntent", mediaProjectionConfig).get();
            } catch (Exception ignore) {

            }
        }
        return manager.createScreenCaptureIntent();
    }

}
