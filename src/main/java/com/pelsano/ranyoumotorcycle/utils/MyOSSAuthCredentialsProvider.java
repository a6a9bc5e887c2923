/*
 * Fetches temporary OSS credentials from an auth server and hands them to the Alibaba OSS SDK as a
 * federation token. The SDK calls getValidFederationToken, which sends a request to the stored URL
 * with any extra headers, parses the JSON reply, and builds the token from its four credential
 * fields. Any failure, including a non-200 StatusCode in the body, reaches the caller as a
 * ClientException.
 */
package com.pelsano.ranyoumotorcycle.utils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.brinonex.utillibrary.util.LogUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

//自定义OSS鉴权：通过后台接口返回值的方式，自定义鉴权过程，一次性获取AccessKeyId、AccessKeySecret、SecurityToken、Expiration（返回值为Json格式）。
class MyOSSAuthCredentialsProvider extends OSSAuthCredentialsProvider {


    private String mAuthServerUrl;
    private Map<String, String> mHeadMap;

    public MyOSSAuthCredentialsProvider(String authServerUrl, Map<String, String> headMap) {
        super(authServerUrl);
        this.mAuthServerUrl = authServerUrl;
        this.mHeadMap = headMap;
    }


    @Override
    public synchronized OSSFederationToken getValidFederationToken() throws ClientException {
        try {
            URL stsUrl = new URL(mAuthServerUrl);
            HttpURLConnection conn = (HttpURLConnection) stsUrl.openConnection();
            //添加head
            if(mHeadMap != null && mHeadMap.size() > 0) {
                for(Map.Entry<String, String> entry: mHeadMap.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            conn.setConnectTimeout(10 * 1000);
            InputStream input = conn.getInputStream();
            String jsonText = IOUtils.readStreamAsString(input, "utf-8");
            JSONObject jsonObjs = new JSONObject(jsonText);
            // Success is decided by the StatusCode field in the JSON body, not by the HTTP status;
            // for example a body with StatusCode 200 and the four credential keys yields a token,
            // while a missing key throws JSONException.
            int statusStr = jsonObjs.getInt("StatusCode");
            if(statusStr == 200){
                String accessKeyId = jsonObjs.getString("AccessKeyId");
                String accessKeySecret =jsonObjs.getString("AccessKeySecret");
                String securityToken = jsonObjs.getString("SecurityToken");
                String expiration = jsonObjs.getString("Expiration");
                OSSFederationToken federationToken = new OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expiration);
                return federationToken;
            } else {
                String ErrorCode = jsonObjs.getString("ErrorCode");
                String ErrorMessage = jsonObjs.getString("ErrorMessage");
                LogUtils.d("OSS出错： ErrorCode: " + ErrorCode + "| ErrorMessage: " + ErrorMessage);
                // Thrown inside the try, so the catch below logs it again and wraps it in a second
                // ClientException.
                throw new ClientException("ErrorCode: " + ErrorCode + "| ErrorMessage: " + ErrorMessage);
            }
        } catch (Exception e) {
            LogUtils.d("OSS出错：" + e.getMessage());
            throw new ClientException(e);
        }
    }
}
