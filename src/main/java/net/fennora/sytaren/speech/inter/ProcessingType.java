/*
 * Source-only set of int codes for how a request was intercepted; TxzBusiness.getProcessingTypeStr
 * maps them to names.
 */
package net.fennora.sytaren.speech.inter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ProcessingType {
    //未选择
    int NONE = 1;
    //本业务拦截
    int SELF_INTERCEPT = 2;
    //超级拦截
    int SUPER_INTERCEPT = 3;
    //场景拦截
    int SCENE_INTERCEPT = 4;
}
