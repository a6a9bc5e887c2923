/*
 * Builds, sends and reports requests to a remote open API over OkHttp. GET and POST fail fast when
 * offline; otherwise they hand the work to the shared CBThreadPoolExecutor. On that thread
 * checkBuildParams picks a parameter builder from request.file(), the request is built, and
 * execute runs it synchronously and reports through Callback. Builders combine fixed app values,
 * tokens from SpMusicUtil and the request object's own fields, read by reflection; several of them
 * sign the sorted parameters with calculateSig before URL-encoding. A 400 carrying certain error
 * numbers clears the stored access token and posts a login event, once per instance.
 */
package net.fennora.sytaren.music.xmly;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.ximalaya.ting.android.opensdk.auth.model.XmlyAuthInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.debug.AppUtil;
import net.fennora.sytaren.common.eventbus.EventCenter;
import net.fennora.sytaren.common.httpapi.HttpConstants;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.xmly.request.AuthorizeRequest;
import net.fennora.sytaren.music.xmly.request.XMLYRequest;
import net.fennora.sytaren.utils.Base64Encoder;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.MD5Utils;
import net.fennora.sytaren.utils.NetUtils;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 有声书所需要的所有请求管理类
 */
class XMLYOkHttp3Manager implements IXMLYManager {
    private static final String TAG = "XMLYManager";

    private final Context mContext;
    /**
     * Created on first use by getOkHttpClient and then reused for every later call of this
     * instance.
     */
    private OkHttpClient mOkHttpClient;
    /**
     * Seconds, applied alike to the connect, write and read timeouts.
     */
    private static int mConnectTimeOut = 10;
    private final MediaType mMediaType;
    /**
     * Set to true by the first 400 whose error_no is 100, 206 or 212. Nothing shown resets it, so
     * later 400s skip the token check, and the token is cleared and the login event posted at most
     * once per instance.
     */
    private boolean tokenInValidRequestLogin = false;
    private static final String UTF_8 = "UTF-8";

    /**
     * The application context is kept rather than the one passed in, so the manager does not hold
     * an activity alive. The form media type matches the key=value&... string that buildParams
     * produces for POST bodies.
     */
    XMLYOkHttp3Manager(Context context) {
        mContext = context.getApplicationContext();
        mMediaType = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");
    }

    /**
     * Keys HMAC-SHA1 with the UTF-8 bytes of secret and returns the 20-byte MAC computed over key.
     * Every caught failure, including a missing algorithm, ends in null instead of an exception.
     */
    public static byte[] HMAC_SHA1(String secret, byte[] key) {
        SecretKeySpec signingKey;
        try {
            signingKey = new SecretKeySpec(secret.getBytes(UTF_8), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            return mac.doFinal(key);

        } catch (NoSuchAlgorithmException e) {
            System.err.println(e.getMessage());
        } catch (InvalidKeyException | IllegalArgumentException e) { // an empty app secret is no key
            System.err.println(e.getMessage());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // calculateSig treats this null as "no signature" and returns an empty sig.
        return null;
    }

    @Override
    public void GET(XMLYRequest request, final Callback callback) {
        if (NetUtils.isOpenNetWork(mContext)) {
            CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> {
                Request mRequest = buildGetRequest(request);
                execute(mRequest, callback);
            });
        } else {
            callback.failure(-1001, mContext.getString(R.string.stander_network_avoid));
        }
    }

    @Override
    public void POST(XMLYRequest request, final Callback callback) {
        if (NetUtils.isOpenNetWork(mContext)) {
            CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> {
                Request mRequest = buildPostRequest(request);
                execute(mRequest, callback);
            });
        } else {
            callback.failure(-1001, mContext.getString(R.string.stander_network_avoid));
        }
    }

    /**
     * Client-credentials grant. The nonce and timestamp make each signature unique. sig is added
     * only after calculateSig runs, so it is not part of its own input. request is not read.
     */
    private String buildSecureAccessTokenParams(XMLYRequest request) {
        TreeMap<String, Object> paramTree = new TreeMap<>();
        paramTree.put("client_id", KeyConfig.get().getXmlyKey());
        paramTree.put("device_id", AppUtil.getImei(mContext));
        paramTree.put("grant_type", "client_credentials");
        paramTree.put("nonce", UUID.randomUUID().toString());
        paramTree.put("timestamp", System.currentTimeMillis());
        String sig = calculateSig(paramTree);
        paramTree.put("sig", sig);
        return buildParams(paramTree);
    }

    /**
     * Unsigned. It sends the client secret and the stored access token; when no token is stored,
     * the value is an empty string and is still sent as access_token=.
     */
    private String buildGetTokenInfoParams(XMLYRequest request) {
        TreeMap<String, Object> paramTree = new TreeMap<>();
        paramTree.put("client_id", KeyConfig.get().getXmlyKey());
        paramTree.put("client_secret", KeyConfig.get().getXmlySecret());
        paramTree.put("device_id", AppUtil.getImei(mContext));
        paramTree.put("access_token", getAccessToken());
        return buildParams(paramTree);
    }

    /**
     * redirect_uri is put in raw; being a String, it is URL-encoded once by buildParams.
     */
    private String buildRefreshTokenParams(XMLYRequest request) {
        TreeMap<String, Object> paramTree = new TreeMap<>();
        paramTree.put("client_id", KeyConfig.get().getXmlyKey());
        paramTree.put("client_secret", KeyConfig.get().getXmlySecret());
        paramTree.put("device_id", AppUtil.getImei(mContext));
        paramTree.put("grant_type", "refresh_token");
        // An empty string when no refresh token is stored, which is then sent as refresh_token=.
        paramTree.put("refresh_token", getRefreshToken());
        paramTree.put("redirect_uri", HttpConstants.getXmlyRedirectUrl());
        return buildParams(paramTree);
    }

    /**
     * Default builder for API calls: the base tree plus app key, client_os_type 2 and package
     * name. The access token is added only when non-empty, so a call without login omits the key
     * instead of sending it empty. The signature covers every key present at that point,
     * access_token included.
     */
    private String buildRequestParams(XMLYRequest request) {
        TreeMap<String, Object> paramTree = createParamsTree(request);
        paramTree.put("app_key", KeyConfig.get().getXmlyKey());
        paramTree.put("client_os_type", 2);
        paramTree.put("pack_id", mContext.getPackageName());
        String accessToken = getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            paramTree.put("access_token", accessToken);
        }
        String sig = calculateSig(paramTree);
        paramTree.put("sig", sig);
        return buildParams(paramTree);
    }

    /**
     * Same as the default builder but without client_os_type and pack_id, so the signed key set
     * differs.
     */
    private String buildTrackRecordsRequestParams(XMLYRequest request) {
        TreeMap<String, Object> paramTree = createParamsTree(request);
        paramTree.put("app_key", KeyConfig.get().getXmlyKey());
        String accessToken = getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            paramTree.put("access_token", accessToken);
        }
        String sig = calculateSig(paramTree);
        paramTree.put("sig", sig);
        return buildParams(paramTree);
    }

    /**
     * Adds a fixed mac value and device_type to the signed set, alongside the optional access
     * token.
     */
    private String buildPlayInfoRequestParams(XMLYRequest request) {
        TreeMap<String, Object> paramTree = createParamsTree(request);
        paramTree.put("app_key", KeyConfig.get().getXmlyKey());
        paramTree.put("mac", "02:00:00:00:00:00");
        paramTree.put("device_type", "android");
        String accessToken = getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            paramTree.put("access_token", accessToken);
        }
        String sig = calculateSig(paramTree);
        paramTree.put("sig", sig);
        return buildParams(paramTree);
    }

    /**
     * Sends the stored secure token, not the access token, under the access_token key, and skips
     * it when empty.
     */
    private String buildDailyListenRequestParams(XMLYRequest request) {
        TreeMap<String, Object> paramTree = createParamsTree(request);
        paramTree.put("app_key", KeyConfig.get().getXmlyKey());
        String secureToken = getSecureToken();
        if (!TextUtils.isEmpty(secureToken)) {
            paramTree.put("access_token", secureToken);
        }
        String sig = calculateSig(paramTree);
        paramTree.put("sig", sig);
        return buildParams(paramTree);
    }

    /**
     * The four OAuth paths are matched exactly, and the refresh path is compared with a leading
     * slash while the other three are not. All other paths are tested by substring in the order
     * shown, so a path holding both "records" and "play-info" takes the records builder. For
     * example, "albums/browse" matches none of them and falls through to buildRequestParams.
     */
    private String checkBuildParams(XMLYRequest request) {
        String params;
        if ("oauth2/secure_access_token".equals(request.file())) {
            params = buildSecureAccessTokenParams(request);
        } else if ("oauth2/get_token_info".equals(request.file())) {
            params = buildGetTokenInfoParams(request);
        } else if ("/oauth2/refresh_token".equals(request.file())) {
            params = buildRefreshTokenParams(request);
        } else if ("oauth2/access_token".equals(request.file())) {
            params = buildAccessTokenParams(request);
        } else {
            if (request.file().contains("records")) {
                params = buildTrackRecordsRequestParams(request);
            } else if (request.file().contains("play-info")) {
                params = buildPlayInfoRequestParams(request);
            } else if (request.file().contains("one_key_listen") || request.file().contains("area-radios") ||
                    request.file().contains("local-radios") || request.file().contains("network-radios") ||
                    request.file().contains("provinces")) {
                params = buildDailyListenRequestParams(request);
            } else {
                params = buildRequestParams(request);
            }
        }
        return params;
    }

    /**
     * Authorization-code grant, unsigned. The request object's own fields are merged last, so a
     * field named like a fixed key, such as client_id, replaces that value.
     */
    private String buildAccessTokenParams(XMLYRequest request) {
        TreeMap<String, Object> paramTree = new TreeMap<>();
        paramTree.put("client_id", KeyConfig.get().getXmlyKey());
        paramTree.put("client_secret", KeyConfig.get().getXmlySecret());
        paramTree.put("device_id", AppUtil.getImei(mContext));
        paramTree.put("grant_type", "authorization_code");
        paramTree.put("redirect_uri", HttpConstants.getXmlyRedirectUrl());

        // 处理post body里面的参数
        TreeMap<String, Object> paramMap = convertParams(request);
        if (paramMap != null && paramMap.size() > 0) {
            paramTree.putAll(paramMap);
        }
        return buildParams(paramTree);
    }


    /**
     * Joins the entries in TreeMap ascending key order as key=value pairs separated by '&'. Only
     * String values are URL-encoded, and numbers go in through toString: {a:"x y", b:2} becomes
     * a=x+y&b=2. Keys are never encoded. Each caller puts at least one entry, so the leading '&'
     * removed below always exists.
     */
    private String buildParams(TreeMap<String, Object> paramTree) {
        try {
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, Object> entry : paramTree.entrySet()) {
                builder.append("&").append(entry.getKey()).append("=");
                if (entry.getValue() instanceof String) {
                    builder.append(URLEncoder.encode((String) entry.getValue(), UTF_8));
                } else {
                    builder.append(entry.getValue());
                }
            }
            builder.deleteCharAt(0);

            return builder.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 对参数进行签名.
     */
    private String calculateSig(TreeMap<String, Object> paramTree) {
        try {

            StringBuilder builder = new StringBuilder();
            if (paramTree.size() > 0) {
                for (Map.Entry<String, Object> entry : paramTree.entrySet()) {
                    builder.append("&").append(entry.getKey()).append("=").append(entry.getValue());
                }

                // Drops the '&' written before the first pair.
                builder.deleteCharAt(0);
                byte[] data = builder.toString().getBytes(UTF_8);
                byte[] base64 = Base64.encode(data, Base64.NO_WRAP);
                byte[] secureBytes = HMAC_SHA1(KeyConfig.get().getXmlySecret(), base64);
                if (secureBytes != null && secureBytes.length > 0)
                    return MD5Utils.Md5(secureBytes);
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Reflects over the fields declared by the object's own class, not its superclasses, and skips
     * statics. Primitive and String fields are added under their field names when non-null;
     * primitives are always boxed and so never null. Fields of a parameterized type add nothing.
     * Other non-null fields are converted recursively and merged into the same flat map, so a
     * nested field can overwrite an outer field of the same name. Returns null on
     * IllegalAccessException, and callers check for that.
     */
    @SuppressWarnings("unchecked")
    public static TreeMap<String, Object> convertParams(Object param) {
        try {
            TreeMap<String, Object> paramTree = new TreeMap<>();
            Class clazz = param.getClass();
            for (Field field : clazz.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }

                field.setAccessible(true);
                String name = field.getName();
                Object value = field.get(param);
                Type type = field.getGenericType();
                if (type instanceof ParameterizedType) {
                    ParameterizedType pt = (ParameterizedType) type;
                    pt.getRawType();
                } else if (type instanceof Class<?>) {
                    Class<?> genericClazz = (Class<?>) type;
                    if (genericClazz.isPrimitive() || genericClazz == String.class) {
                        if (value != null) {
                            paramTree.put(name, value);
                        }
                    } else {
                        if (value != null) {
                            TreeMap<String, Object> newMap = convertParams(value);
                            if (newMap != null) {
                                paramTree.putAll(newMap);
                            }
                        }
                    }
                }
            }

            return paramTree;
        } catch (IllegalAccessException e) {
            L.e(TAG, e);
        }

        return null;
    }

    private static Object parseNumber(Field field, Object value) {
        ParseNumber annotation = field.getAnnotation(ParseNumber.class);
        if (annotation == null || !(value instanceof String)) {
            return value;
        }

        Object result = 0;
        try {
            Class<?> clazz = (Class<?>) annotation.value();
            if (clazz.equals(Long.class) || clazz.equals(long.class)) {
                result = Long.parseLong((String) value);
            } else if (clazz.equals(Integer.class) || clazz.equals(int.class)) {
                result = Integer.parseInt((String) value);
            } else if (clazz.equals(Float.class) || clazz.equals(float.class)) {
                result = Float.parseFloat((String) value);
            } else if (clazz.equals(Double.class) || clazz.equals(double.class)) {
                result = Double.parseDouble((String) value);
            } else if (clazz.equals(Boolean.class) || clazz.equals(boolean.class)) {
                result = Boolean.parseBoolean((String) value);
            }
        } catch (NumberFormatException e) {
            L.e(TAG, e);
        }

        return result;
    }

    /**
     * Base tree for the signed API builders: device id, a random nonce and a millisecond
     * timestamp, followed by the request's fields, which win on any key collision.
     */
    private TreeMap<String, Object> createParamsTree(XMLYRequest request) {
        TreeMap<String, Object> paramsTree = new TreeMap<>();
        paramsTree.put("device_id", AppUtil.getImei(mContext));
        paramsTree.put("nonce", UUID.randomUUID().toString());
        paramsTree.put("timestamp", System.currentTimeMillis());

        // 处理后台需求参数（路径参数）
        TreeMap<String, Object> paramsBeanTree = convertParams(request);
        if (paramsBeanTree != null && paramsBeanTree.size() > 0) {
            paramsTree.putAll(paramsBeanTree);
        }
        return paramsTree;
    }

    private Request buildGetRequest(XMLYRequest request) {
        String params = checkBuildParams(request);
        // The parameters are appended after '?', so request.url() must not already carry a query
        // string. The log below prints the URL without parameters.
        String url = String.format("%s?%s", request.url(), params);
        L.v(TAG, String.format("%s GET      %s", Thread.currentThread(), request.url()));
        return new Request.Builder().url(url).build();
    }

    private Request buildPostRequest(XMLYRequest request) {
        String params = checkBuildParams(request);
        String url = request.url();
        L.v(TAG, String.format("%s POST     %s", Thread.currentThread(), url));
        // The String body is encoded with the UTF-8 charset named in mMediaType.
        return new Request.Builder().url(url).post(RequestBody.create(params, mMediaType)).build();
    }


    /**
     * Blocks the calling pool thread until the response arrives. The body is read once into
     * content, which is reused for logging (cut to 200 chars), for success, and for the 400 check.
     * Error codes: -1008 for a success with no body, -1004 for any non-2xx, -1002 for a timeout,
     * -1001 for other I/O errors, -1003 for anything else, including a RuntimeException thrown
     * from callback.success.
     */
    private void execute(Request request, final Callback callback) {
        try {
            Response response = getOkHttpClient().newCall(request).execute();
            int code = response.code();
            String content = null;
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                content = responseBody.string();
                String msg;
                if (TextUtils.isEmpty(content)) {
                    msg = "";
                } else if (content.length() > 200) {
                    msg = content.substring(0, 200);
                } else {
                    msg = content;
                }
                L.v(TAG, String.format("%s RESPONSE %s code:%s\n%s", Thread.currentThread(), request.url(), code, msg));
            }
            if (response.isSuccessful()) {
                if (content == null) {
                    callback.failure(-1008, "responseBody is null");
                    return;
                }
                callback.success(content);
            } else {
                // Only the first such 400 per instance is checked. A body without error_no throws
                // inside and is logged, and the -1004 failure below is reported in every case.
                if (code == 400 && !tokenInValidRequestLogin && content != null) {
                    try {
                        if (content.length() > 0) {
                            JSONObject jsonObject = new JSONObject(content);
                            int error_code = jsonObject.getInt("error_no");
                            if (error_code == 100 || error_code == 206 || error_code == 212) {
                                // Clearing the token makes the builders that check it omit
                                // access_token from later calls.
                                SpMusicUtil.put(mContext, "xmly_access_token", "");
                                // 传一个事件通知
                                EventCenter<String> xmly_login_none = new EventCenter<>(EventCenter.XMLY_LOGIN, "xmly_login_none");
                                EventBus.getDefault().post(xmly_login_none);
                                // Runs only while the flag is false, so this always sets it to
                                // true.
                                tokenInValidRequestLogin = !tokenInValidRequestLogin;
                            }
                        }
                    } catch (Exception e) {
                        L.e(TAG, e);
                    }
                }
                callback.failure(-1004, "服务器错误:" + code);
            }
        } catch (IOException e) {
            L.e(TAG, e);
            // A timeout reports only -1002 with a replaced message. Any other IOException reports
            // only -1001.
            if (e instanceof SocketTimeoutException) {
                e = new SocketTimeoutException("请求超时，请重试");
                callback.failure(-1002, e.getMessage());
            } else {
                callback.failure(-1001, mContext.getString(R.string.stander_network_avoid));
            }
        } catch (Exception e) {
            L.e(TAG, e);
            callback.failure(-1003, e.getMessage());
        }
    }

    private String getAccessToken() {
        // Each token getter returns "" when nothing is stored, which the builders test with
        // TextUtils.isEmpty.
        return SpMusicUtil.getString(mContext, "xmly_access_token", "");
    }


    private String getRefreshToken() {
        return SpMusicUtil.getString(mContext, "xmly_refresh_token", "");
    }

    private String getSecureToken() {
        return SpMusicUtil.getString(mContext, "xmly_secure_token", "");
    }

    private OkHttpClient getOkHttpClient() {
        // Built lazily with one timeout value for connect, write and read; later calls reuse the
        // same client.
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(mConnectTimeOut, TimeUnit.SECONDS)
                    .writeTimeout(mConnectTimeOut, TimeUnit.SECONDS)
                    .readTimeout(mConnectTimeOut, TimeUnit.SECONDS)
                    .build();
        }
        return mOkHttpClient;
    }


    @Override
    public String getLoginUrl() {
        try {
            return "https://m.ximalaya.com/login?fromUri=" + URLEncoder.encode(new AuthorizeRequest().url()
                    + "?client_id=" + KeyConfig.get().getXmlyKey()
                    + "&response_type=code"
                    + "&device_id=" + AppUtil.getImei(mContext)
                    + "&client_os_type=3&state=abc&redirect_uri=" + HttpConstants.getXmlyRedirectUrl(), UTF_8);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public XmlyAuthInfo getAuthInfo() {
        return new XmlyAuthInfo(mContext, KeyConfig.get().getXmlyKey(), mContext.getPackageName(), HttpConstants.getXmlyRedirectUrl(), Base64Encoder.encode(mContext.getPackageName()));
    }
}
