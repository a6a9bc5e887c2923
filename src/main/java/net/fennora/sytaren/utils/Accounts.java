/*
 * Keeps the signed-in account's data in the app's key-value preferences through SpUtil: token,
 * user id, profile fields, linked third-party accounts, reward counters and per-user JSON maps
 * keyed by integers. Most writes go to the application instance from MainApplication, while
 * readers take a Context. The user id is the pivot: getMap and saveMap add it to the end of their
 * key, and the fallback nickname embeds it, so putUserId should run before those.
 * saveUserRewardInfo stores reward counters on a new thread. Then, on the main thread, it compares
 * before and after values to build a toast and notifies PersonalInfoChangeManager.
 */
package net.fennora.sytaren.utils;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.httpapi.request.LoginResponseUser;
import net.fennora.sytaren.common.httpapi.response.AfterEntity;
import net.fennora.sytaren.common.httpapi.response.UserInfoEntity;
import net.fennora.sytaren.common.httpapi.response.UserRewardInfoEntity;
import net.fennora.sytaren.common.httpapi.response.UserThirdPartyInfoEntity;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.PersonalInfoChangeManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Accounts {

    /**
     * Shows the toast only when Config.isStand() is true; otherwise the message is dropped.
     * checkRes and iconRes are drawable ids, and callers pass 0 when no icon applies.
     */
    static void showStandToast(String title, int checkRes, int iconRes) {
        if (Config.isStand()) {
            CToast.show(title, checkRes, iconRes);
        }
    }

    /**
     * Does nothing for a null or empty list. For each entry of one of the three recognized types,
     * the avatar, nickname and open id go to three keys specific to that type, and the nickname
     * key is the type string itself. Every entry, recognized or not, then reports a profile
     * sign-in with its type and the currently stored user id.
     */
    public static void saveUserThirdPartyInfo(List<UserThirdPartyInfoEntity> userThirdPartyInfoList) {
        if (userThirdPartyInfoList != null && userThirdPartyInfoList.size() > 0) {
            Application application = MainApplication.getInstance();
            for (UserThirdPartyInfoEntity userThirdPartyInfo : userThirdPartyInfoList) {
                String third_party_type = userThirdPartyInfo.getThird_party_type();
                String avatar = userThirdPartyInfo.getAvatar();
                String nick_name = userThirdPartyInfo.getNick_name();
                String open_id = userThirdPartyInfo.getOpen_id();
                if (third_party_type.equals("QQ")) {
                    SpUtil.put(application, "qq_avatar", avatar);
                    SpUtil.put(application, "QQ", nick_name);
                    SpUtil.put(application, "qq_open_id", open_id);
                }
                if (third_party_type.equals("WECHAT")) {
                    SpUtil.put(application, "wechat_avatar", avatar);
                    SpUtil.put(application, "WECHAT", nick_name);
                    SpUtil.put(application, "wechat_open_id", open_id);

                }
                if (third_party_type.equals("QIHU")) {
                    SpUtil.put(application, "avatar_360", avatar);
                    SpUtil.put(application, "QIHU", nick_name);
                    SpUtil.put(application, "open_id_360", open_id);
                }
                MobclickAgent.onProfileSignIn(third_party_type, getUserId(MainApplication.getInstance()));
            }
        }
    }

    /**
     * Runs inside the Observable built by saveUserRewardInfo, on its background thread. It returns
     * without emitting when the subscriber has already disposed. Only non-empty after-values are
     * stored, and credits go under both after_credits and integral so readers of either key agree.
     * A null rewardInfo still emits the type and completes; a non-null rewardInfo needs a non-null
     * getAfter().
     */
    private static void saveRewardInfo(UserRewardInfoEntity rewardInfo, int type, ObservableEmitter<Integer> e) {
        if (!e.isDisposed()) {
            Application application = MainApplication.getInstance();
            if (rewardInfo != null) {
                AfterEntity after = rewardInfo.getAfter();
                String credits = after.getCredits();
                String experience = after.getExperience();
                String level = after.getLevel();
                if (!TextUtils.isEmpty(credits)) {
                    SpUtil.put(application, "after_credits", credits);
                    SpUtil.put(application, "integral", credits);
                }
                if (!TextUtils.isEmpty(experience)) {
                    SpUtil.put(application, "after_experience", experience);
                }
                if (!TextUtils.isEmpty(level)) {
                    SpUtil.put(application, "after_level", level);
                }
            }
            e.onNext(type);
            e.onComplete();
        }
    }

    /**
     * Writes an empty token rather than removing the key, and getToken returns the empty string in
     * both cases.
     */
    public static void clearToken(Context context) {
        setToken(context, "");
    }

    /**
     * Needed because putUserId ignores empty ids and so cannot clear the stored one.
     */
    public static void clearUserId(Context context) {
        SpUtil.put(context, "user_id", "");
    }

    /**
     * Reads a map stored as a JSON object under keyType followed by the user id; with no stored id
     * the key is keyType itself. Example: keyType "k" and user id "42" read the key "k42". The
     * class lock keeps this read and its one-time migration from interleaving with saveMap.
     */
    public static synchronized LinkedHashMap<Integer, String> getMap(Context context, String keyType) {
        String id = getUserId(context);
        if (TextUtils.isEmpty(id)) {
            id = "";
        }
        String result = SpUtil.getString(context, keyType + id, "");
        // One-time migration: if the per-user key is empty and isChangeSpVIP is still true (its
        // default), a value under the bare keyType is copied to the per-user key and the flag is
        // turned off. The flag is a single global one, so after the first copy for any keyType,
        // later keyTypes and users are no longer migrated. An empty legacy value leaves the flag
        // set.
        if (TextUtils.isEmpty(result)) {
            boolean isChanged = SpUtil.getBoolean(context, "isChangeSpVIP", true);
            if (isChanged) {
                String sp = SpUtil.getString(context, keyType, "");
                if (!TextUtils.isEmpty(sp)) {
                    SpUtil.put(context, keyType + id, sp);
                    SpUtil.put(context, "isChangeSpVIP", false);
                    result = SpUtil.getString(context, keyType + id, "");
                }
            }
        }
        // Null means nothing is stored. That differs from an empty map, which is returned for a
        // stored "{}" because names() yields null then.
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        LinkedHashMap<Integer, String> map = new LinkedHashMap<>();
        try {
            final JSONObject json = new JSONObject(result);
            final JSONArray names = json.names();
            if (null != names) {
                for (int i = 0; i < names.length(); i++) {
                    final String name = names.getString(i);
                    String value = json.optString(name);
                    // Every JSON key must parse as an int. One non-numeric key throws, and the
                    // catch below returns null instead of a partial map.
                    map.put(Integer.parseInt(name), value);
                }
            }
            return map;
        } catch (Exception e) {
            L.e("Accounts", e);
        }
        return null;
    }

    /**
     * Returns the empty string for a null context or for any exception from SpUtil, instead of
     * throwing.
     */
    public static String getToken(Context context) {
        try {
            if (context != null) {
                String token = SpUtil.getString(context, "X-TOKEN", "");
                return token;
            } else {
                return "";
            }
        } catch (Exception e) {
            L.e("Accounts", e);
            return "";
        }
    }

    /**
     * Unlike getToken and getUserId, there is no null-context guard or catch here; the default is
     * the empty string when nothing is stored.
     */
    public static String getUserAvatar(Context context) {
        String avatar = SpUtil.getString(context, "avatar", "");
        return avatar;
    }

    /**
     * Same guards as getToken. The result feeds the key suffix in getMap and saveMap and the
     * default nickname, so an empty string here makes those use the bare keys.
     */
    public static String getUserId(Context context) {
        try {
            if (context != null) {
                String userId = SpUtil.getString(context, "user_id", "");
                return userId;
            } else {
                return "";
            }
        } catch (Exception e) {
            L.e("Accounts", e);
            return "";
        }
    }

    public static String getUserName(Context context) {
        String nickName = SpUtil.getString(context, "nick_name", "");
        return nickName;
    }

    /**
     * Null or empty ids are ignored, so a missing id in a response never wipes the stored one.
     */
    public static void putUserId(Context context, String id) {
        if (!TextUtils.isEmpty(id)) {
            SpUtil.put(context, "user_id", id);
        }
    }

    /**
     * Writes the whole map as a JSON object, with the integer keys as strings, and replaces any
     * previous value under keyType plus the user id; getMap reads it back. map must not be null. A
     * failing put is logged and that entry is skipped, but the rest are still saved. An empty map
     * saves "{}", which getMap returns as an empty map.
     */
    public static synchronized void saveMap(Context context, String keyType, LinkedHashMap<Integer, String> map) {
        String id = getUserId(context);
        if (TextUtils.isEmpty(id)) {
            id = "";
        }
        JSONObject json = new JSONObject();
        Iterator<Map.Entry<Integer, String>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, String> entry = it.next();
            Integer key = entry.getKey();
            String value = entry.getValue();
            try {
                json.put(String.valueOf(key), value);
            } catch (JSONException e) {
                L.e("Accounts", e);
            }
        }
        SpUtil.put(context, keyType + id, json.toString());
    }

    /**
     * Avatar and nickname are only overwritten when present. With no nickname, a fixed prefix plus
     * the stored user id is saved, so the user id must be put before this call. If that id is also
     * empty, the old nickname stays. The user_info_saved event is posted after both writes.
     */
    public static void saveUserInfo(LoginResponseUser loginResponseUser) {
        Application application = MainApplication.getInstance();

        String avatar = loginResponseUser.getAvatar_url();
        if (!TextUtils.isEmpty(avatar)) {
            SpUtil.put(application, "avatar", avatar);
        }
        String nickName = loginResponseUser.getNick_name();
        if (TextUtils.isEmpty(nickName)) {
            if (!TextUtils.isEmpty( Accounts.getUserId(application))) {
                nickName = "车友" +  Accounts.getUserId(application);
                SpUtil.put(application, "nick_name", nickName);
            }

        } else {
            SpUtil.put(application, "nick_name", nickName);
        }
        EventBus.getDefault().post("user_info_saved");
    }

    /**
     * Same avatar and nickname rules as the overload above, plus the fuller profile fields.
     */
    public static void saveUserInfo(UserInfoEntity userInfo) {
        Application application = MainApplication.getInstance();

        String avatar = userInfo.getUser_avatar();
        if (!TextUtils.isEmpty(avatar)) {
            SpUtil.put(application, "avatar", avatar);
        }
        String nickName = userInfo.getNick_name();
        if (TextUtils.isEmpty(nickName)) {
            if (!TextUtils.isEmpty( Accounts.getUserId(application))) {
                nickName = "车友" +  Accounts.getUserId(application);
                SpUtil.put(application, "nick_name", nickName);
            }

        } else {
            SpUtil.put(application, "nick_name", nickName);
        }
        String sign = userInfo.getPersonalized_signature();

        // Written even when empty or null, so a cleared signature overwrites the stored one,
        // unlike the fields around it.
        SpUtil.put(application, "sign", sign);

        String PHONE = userInfo.getPhone_num();

        if (!TextUtils.isEmpty(PHONE)) {
            SpUtil.put(application, "PHONE", PHONE);
        }
        // Posted before my_car, gender, birth_year, level and integral are written, so a
        // subscriber that reads those keys while handling the event may see the previous values.
        EventBus.getDefault().post("user_info_saved");

        String my_car = userInfo.getMy_car();
        if (!TextUtils.isEmpty(my_car)) {
            SpUtil.put(application, "my_car", my_car);
        }
        String gender = userInfo.getGender();
        if (!TextUtils.isEmpty(gender)) {
            SpUtil.put(application, "gender", gender);
        }
        String birth_year = userInfo.getBirth_year();
        if (!TextUtils.isEmpty(birth_year)) {
            SpUtil.put(application, "birth_year", birth_year);
        }
        String level = userInfo.getLevel();
        if (!TextUtils.isEmpty(level)) {
            SpUtil.put(application, "level", level);
        }

        // Credits go under integral, the same key that saveRewardInfo and the reward toasts
        // update.
        String credits = userInfo.getCredits();

        if (!TextUtils.isEmpty(credits)) {
            SpUtil.put(application, "integral", credits);
        }
    }

    /**
     * Saves the counters on a new thread through saveRewardInfo, then on the main thread picks the
     * toast for the action type. The lock only covers building the subscription, not the
     * background work, so overlapping calls can still run at the same time. Errors reach an empty
     * onError and are dropped.
     */
    public static synchronized void saveUserRewardInfo(final UserRewardInfoEntity rewardInfo, final int type) {
        Scheduler scheduler = Schedulers.newThread();
        Observable.create((ObservableOnSubscribe<Integer>) e -> saveRewardInfo(rewardInfo, type, e))
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Integer integer) {
                        // Skipped for a null rewardInfo, so then neither a toast nor a change
                        // notification happens.
                        if (rewardInfo != null) {
                            Context context = MainApplication.getInstance();
                            // All counters must be numeric strings. A malformed or missing value
                            // is logged and no toast is shown.
                            try {
                            // Parsing happens up front for every type, including fields a branch
                            // never uses. A bad value in any of them therefore skips the whole
                            // switch.
                            int before_credits_int = Integer.parseInt(rewardInfo.getBefore().getCredits());
                            int before_experience_int = Integer.parseInt(rewardInfo.getBefore().getExperience());
                            int before_level_int = Integer.parseInt(rewardInfo.getBefore().getLevel());

                            int after_credits_int = Integer.parseInt(rewardInfo.getAfter().getCredits());
                            int after_experience_int = Integer.parseInt(rewardInfo.getAfter().getExperience());
                            int after_level_int = Integer.parseInt(rewardInfo.getAfter().getLevel());

                            int upgrade_exp_int = Integer.parseInt(rewardInfo.getUpgrade_exp());
                            int upgrade_level_int = Integer.parseInt(rewardInfo.getUpgrade_level());
                            int upgrade_credit_int = Integer.parseInt(rewardInfo.getUpgrade_credit());

                            // total_report is a counter stored as a decimal string, starting at 0;
                            // only type 1 increments it.
                            int total_report = Integer.parseInt(SpUtil.getString(context, "total_report", "0"));
                            // Types other than 1, 2, 3, 4, 5 and 8 match no case and show nothing.
                            switch (type) {
                                case 5:
                                    String content_data = context.getResources().getString(R.string.data_finish);
                                    int toast_icon_data = 0;
                                    // A gain is only announced when the upgrade flag is exactly 1
                                    // and the difference is positive. Example: before 10 and after
                                    // 15 appends the credits text and 5, picks the coin icon and
                                    // stores "15" under integral.
                                    if (upgrade_credit_int == 1) {
                                        int credit = after_credits_int - before_credits_int;
                                        if (credit > 0) {
                                            content_data = content_data + context.getResources().getString(R.string._credits) + (after_credits_int - before_credits_int);
                                            toast_icon_data = R.drawable.toast_coin_40;
                                            SpUtil.put(context, "integral", "" + after_credits_int);
                                        }
                                    }
                                    // Checked after credits, so when both rise the level icon
                                    // replaces the coin icon while both texts stay in the message.
                                    if (upgrade_level_int == 1) {
                                        int level = after_level_int - before_level_int;
                                        if (level > 0) {
                                            content_data = content_data + context.getResources().getString(R.string._level) + (after_level_int - before_level_int);
                                            toast_icon_data = R.drawable.toast_lv_40;
                                            SpUtil.put(context, "level", "" + after_level_int);
                                        }
                                    }
                                    showStandToast(content_data, R.drawable.toast_check_40, toast_icon_data);
                                    break;
                                // This branch only builds the message and stores no credits or
                                // level, leaving that to saveRewardInfo. It always counts one more
                                // report.
                                case 1:
                                    String content_report = context.getResources().getString(R.string.report_success);
                                    int toast_icon_report = 0;
                                    if (upgrade_credit_int == 1) {
                                        int credit = after_credits_int - before_credits_int;
                                        if (credit > 0) {
                                            content_report = content_report + context.getResources().getString(R.string._credits) + (after_credits_int - before_credits_int);
                                            toast_icon_report = R.drawable.toast_coin_40;
                                        }
                                    }
                                    if (upgrade_level_int == 1) {
                                        int level = after_level_int - before_level_int;
                                        if (level > 0) {
                                            content_report = content_report + context.getResources().getString(R.string._level) + (after_level_int - before_level_int);
                                            toast_icon_report = R.drawable.toast_lv_40;
                                        }
                                    }
                                    // An icon of 0 means nothing was gained, so the closing text
                                    // is appended instead.
                                    if (toast_icon_report == 0) {
                                        content_report = content_report + context.getResources().getString(R.string._end);
                                    }
                                    showStandToast(content_report, R.drawable.toast_check_40, toast_icon_report);
                                    SpUtil.put(context, "total_report", Integer.toString(total_report + 1));
                                    break;
                                case 2:
                                    String content_navi = context.getResources().getString(R.string.navigation_finish);
                                    int toast_icon_navi = 0;
                                    if (upgrade_credit_int == 1) {
                                        int cre = after_credits_int - before_credits_int;
                                        if (cre > 0) {
                                            content_navi = content_navi + context.getResources().getString(R.string._credits) + (after_credits_int - before_credits_int);
                                            toast_icon_navi = R.drawable.toast_coin_40;
                                            SpUtil.put(context, "integral", "" + after_credits_int);
                                        }
                                    }
                                    if (upgrade_level_int == 1) {
                                        int level = after_level_int - before_level_int;
                                        if (level > 0) {
                                            content_navi = content_navi + context.getResources().getString(R.string._level) + (after_level_int - before_level_int);
                                            toast_icon_navi = R.drawable.toast_lv_40;
                                            SpUtil.put(context, "level", "" + after_level_int);
                                        }
                                    }
                                    // Passes 0 as the check icon, unlike the other branches, and
                                    // appends no closing text.
                                    showStandToast(content_navi, 0, toast_icon_navi);
                                    break;
                                case 3:
                                // Types 3 and 4 share one message.
                                case 4:
                                    String content_evalaute = context.getResources().getString(R.string.evaluate_success);
                                    int toast_icon_evalaute = 0;
                                    if (upgrade_credit_int == 1) {
                                        int cre = after_credits_int - before_credits_int;
                                        if (cre > 0) {
                                            content_evalaute = content_evalaute + context.getResources().getString(R.string._credits) + (after_credits_int - before_credits_int);
                                            toast_icon_evalaute = R.drawable.toast_coin_40;
                                            SpUtil.put(context, "integral", "" + after_credits_int);

                                        }
                                    }
                                    if (upgrade_level_int == 1) {
                                        int level = after_level_int - before_level_int;
                                        if (level > 0) {
                                            content_evalaute = content_evalaute + context.getResources().getString(R.string._level) + (after_level_int - before_level_int);
                                            toast_icon_evalaute = R.drawable.toast_lv_40;
                                            SpUtil.put(context, "level", "" + after_level_int);
                                        }
                                    }
                                    if (toast_icon_evalaute == 0) {
                                        content_evalaute = content_evalaute + "。";
                                    }
                                    showStandToast(content_evalaute, R.drawable.toast_check_40, toast_icon_evalaute);
                                    break;
                                case 8:
                                    String content_disconnect = context.getResources().getString(R.string.interconnect_disconnected);
                                    int toast_icon_disconnect = 0;
                                    if (upgrade_credit_int == 1) {
                                        int cre = after_credits_int - before_credits_int;
                                        // Here a gain needs at least 2 credits; a gain of 1 is
                                        // neither announced nor stored.
                                        if (cre >= 2) {
                                            content_disconnect = content_disconnect + context.getResources().getString(R.string._credits) + (after_credits_int - before_credits_int);
                                            toast_icon_disconnect = R.drawable.toast_coin_40;
                                            SpUtil.put(context, "integral", "" + after_credits_int);
                                        }
                                    }
                                    if (upgrade_level_int == 1) {
                                        int level = after_level_int - before_level_int;
                                        if (level > 0) {
                                            content_disconnect = content_disconnect + context.getResources().getString(R.string._level) + (after_level_int - before_level_int);
                                            toast_icon_disconnect = R.drawable.toast_lv_40;
                                            SpUtil.put(context, "level", "" + after_level_int);
                                        }
                                    }
                                    if (toast_icon_disconnect == 0) {
                                        content_disconnect = content_disconnect + "。";
                                    }
                                    // The toast itself also needs a credit gain of 2 or more, so a
                                    // level-up alone shows nothing. Example: before 7 and after 8
                                    // shows no toast, even if the level rose.
                                    if ((after_credits_int - before_credits_int) >= 2) {
                                        showStandToast(content_disconnect, R.drawable.toast_check_40, toast_icon_disconnect);
                                    }
                                    break;
                            }
                            } catch (NumberFormatException | NullPointerException ex) {
                                L.e("Accounts", ex);
                            }
                            // CHANGE_CREDIT is sent after any non-null reward, even when no toast
                            // was shown.
                            PersonalInfoChangeManager.get().notifyChange(PersonalInfoChangeManager.CHANGE_CREDIT);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Stores the token under X-TOKEN, the key getToken reads. clearToken goes through here with
     * the empty string.
     */
    public static void setToken(Context context, String token) {
        SpUtil.put(context, "X-TOKEN", token);
    }
}
