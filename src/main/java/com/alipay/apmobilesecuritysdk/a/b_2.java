/*
 * Builds a d_2 record from request parameters and device data. The session field comes from the
 * "sessionId" parameter or, when that check fails, from a value looked up by appName. Two codes
 * are each read from a first source, with a second source used when the first gives an empty code.
 * Fields b and i then take the first code with its name, or the second pair if the first code is
 * still empty.
 */
package com.alipay.apmobilesecuritysdk.a;

import android.content.Context;

import com.alipay.apmobilesecuritysdk.d.e_2;
import com.alipay.apmobilesecuritysdk.e.c_2;
import com.alipay.apmobilesecuritysdk.e.h_2;
import com.alipay.apmobilesecuritysdk.otherid.UmidSdkWrapper;
import com.alipay.sdk.m.k0.d_2;

import java.util.Map;

/**
 * 将各处采集到的信息组装为 d_2 实体
 */
public class b_2 {

    /**
     * 构建安全信息对象
     * @param context 上下文
     * @param tokenParams 请求参数
     * @return 安全信息实体
     */
    public static d_2 a(Context context, Map<String, String> tokenParams) {
        d_2 securityInfo = new d_2();

        // 填充基础安全信息
        a(context, securityInfo, tokenParams);

        // Filled after the helper, from the same context and parameters.
        securityInfo.f = e_2.a(context, tokenParams);

        return securityInfo;
    }

    /**
     * 填充安全信息字段
     * @param context 上下文
     * @param securityInfo 安全信息实体
     * @param tokenParams 请求参数
     */
    private static void a(Context context, d_2 securityInfo, Map<String, String> tokenParams) {
        String appName = com.alipay.sdk.m.d0.a_2.a(tokenParams, "appName", "");
        String sessionId = com.alipay.sdk.m.d0.a_2.a(tokenParams, "sessionId", "");
        String rpcVersion = com.alipay.sdk.m.d0.a_2.a(tokenParams, "rpcVersion", "");

        // 未传入sessionId时使用按appName获取的标识
        String tripIndex = a_2.a(context, appName);
        String umidToken = UmidSdkWrapper.getSecurityToken(context);
        String deviceId = h_2.d(context);

        if (com.alipay.sdk.m.d0.a_2.b(sessionId)) {
            securityInfo.c = sessionId;
        } else {
            securityInfo.c = tripIndex;
        }

        securityInfo.d = umidToken;
        securityInfo.e = deviceId;
        securityInfo.a = "android";

        // 先取第一组值，为空时再取备用来源
        String primaryCode;
        // Only the name needs an initializer here: when primaryToken is null the else branch sets
        // primaryCode but leaves the name unset.
        String primaryName = "";
        String secondaryCode;
        String secondaryName;

        c_2 primaryToken = com.alipay.apmobilesecuritysdk.e.d_2.d(context);
        if (primaryToken != null) {
            primaryCode = primaryToken.a;
            primaryName = primaryToken.c;
        } else {
            primaryCode = "";
        }

        // Fallback: code and name are replaced only when the config is non-null; otherwise the
        // empty code and earlier name stay.
        if (com.alipay.sdk.m.d0.a_2.a(primaryCode)) {
            com.alipay.apmobilesecuritysdk.e.b_2 primaryCfg = com.alipay.apmobilesecuritysdk.e.a_2.d(context);
            if (primaryCfg != null) {
                primaryCode = primaryCfg.a;
                primaryName = primaryCfg.c;
            }
        }

        // 再取第二组值，为空时同样取备用来源
        c_2 secondaryToken = com.alipay.apmobilesecuritysdk.e.d_2.e(context);
        if (secondaryToken != null) {
            secondaryCode = secondaryToken.a;
            secondaryName = secondaryToken.c;
        } else {
            secondaryCode = "";
            secondaryName = "";
        }

        if (com.alipay.sdk.m.d0.a_2.a(secondaryCode)) {
            com.alipay.apmobilesecuritysdk.e.b_2 secondaryCfg = com.alipay.apmobilesecuritysdk.e.a_2.e(context);
            if (secondaryCfg != null) {
                secondaryCode = secondaryCfg.a;
                secondaryName = secondaryCfg.c;
            }
        }

        // h and g always receive both resolved codes, whichever one b later reports.
        securityInfo.h = primaryCode;
        securityInfo.g = secondaryCode;
        securityInfo.j = rpcVersion;

        // 第一组为空时改用第二组
        if (com.alipay.sdk.m.d0.a_2.a(primaryCode)) {
            securityInfo.b = secondaryCode;
            securityInfo.i = secondaryName;
        } else {
            securityInfo.b = primaryCode;
            securityInfo.i = primaryName;
        }
    }
}
