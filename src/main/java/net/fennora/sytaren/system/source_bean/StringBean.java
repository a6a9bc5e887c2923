package net.fennora.sytaren.system.source_bean;

import android.content.Context;
import android.content.res.Resources;

import net.fennora.sytaren.system.R;

/**
 * 字符串工具类
 */
public class StringBean {
    /**
     * Holds the single shared instance. It is built lazily by getInstance and never reset, so the
     * strings stay fixed until the process ends.
     */
    private static StringBean INSTANCE = null;

    private StringBean(Context context) {
        init(context);
    }

    /**
     * Reads every string once from the resources of the first context. The values follow the
     * locale in effect at that moment and do not change if the locale changes later. Any field
     * added below stays null unless it is assigned here.
     */
    private void init(Context context) {
        Resources resource = getResource(context);
        // Strings for the offline map screen, read in the same order as their field group.
        system_offline_default_city = resource.getString(R.string.system_offline_default_city);
        system_offline_municipality = resource.getString(R.string.system_offline_municipality);
        system_offline_hk_macao = resource.getString(R.string.system_offline_hk_macao);
        system_offline_hongkang = resource.getString(R.string.system_offline_hongkang);
        system_offline_macao = resource.getString(R.string.system_offline_macao);
        system_offline_national_overview = resource.getString(R.string.system_offline_national_overview);
        system_offline_curr_locatedCity = resource.getString(R.string.system_offline_curr_locatedCity);
        system_offline_has_update = resource.getString(R.string.system_offline_has_update);
        system_offline_pause = resource.getString(R.string.system_offline_pause);
        system_offline_downloaded = resource.getString(R.string.system_offline_downloaded);
        system_offline_click_download = resource.getString(R.string.system_offline_click_download);
        system_offline_unzipping = resource.getString(R.string.system_offline_unzipping);
        system_offline_download = resource.getString(R.string.system_offline_download);
        system_offline_continue = resource.getString(R.string.system_offline_continue);
        system_offline_cancel = resource.getString(R.string.system_offline_cancel);
        system_offline_delete = resource.getString(R.string.system_offline_delete);
        system_offline_waiting = resource.getString(R.string.system_offline_waiting);
        system_offline_error = resource.getString(R.string.system_offline_error);
        system_offline_downloading = resource.getString(R.string.system_offline_downloading);
        system_offline_please_input_search_city = resource.getString(R.string.system_offline_please_input_search_city);
        system_offline_current_city = resource.getString(R.string.system_offline_current_city);
        // Strings for login, feedback, car link and personal details.
        system_user_login_text_userlogin = resource.getString(R.string.system_user_login_text_userlogin);
        system_feed_back_text = resource.getString(R.string.system_feed_back_text);
        system_car_link_text = resource.getString(R.string.system_car_link_text);
        system_personal_details_avatar = resource.getString(R.string.system_personal_details_avatar);
        system_personal_details_nick = resource.getString(R.string.system_personal_details_nick);
        system_personal_details_phone = resource.getString(R.string.system_personal_details_phone);
        system_personal_details_qq = resource.getString(R.string.system_personal_details_qq);
        system_personal_details_wechat = resource.getString(R.string.system_personal_details_wechat);
        system_personal_details_car_model = resource.getString(R.string.system_personal_details_car_model);
        system_personal_details_sex = resource.getString(R.string.system_personal_details_sex);
        system_personal_details_age = resource.getString(R.string.system_personal_details_age);
        system_login_male = resource.getString(R.string.system_login_male);
        system_login_female = resource.getString(R.string.system_login_female);
        // 常用界面字符串
        my_foot_mark = resource.getString(R.string.my_foot_mark);
        taobao_shop = resource.getString(R.string.taobao_shop);
        milestone_ranking = resource.getString(R.string.mileage_ranking);
        integral_shopping = resource.getString(R.string.integral_shop);
        off_map = resource.getString(R.string.off_map);
        carprice = resource.getString(R.string.car_price);
        insurance_supermarket = resource.getString(R.string.insurance_supermarket);
        card_recharge = resource.getString(R.string.card_recharge);
        road_rescue = resource.getString(R.string.road_rescue);
        car_conn = resource.getString(R.string.car_conn);
        suggestion_feedback = resource.getString(R.string.suggestion_feedback);
        settings = resource.getString(R.string.settings);
        // Written as a literal instead of read from resources, so it keeps the same text in every
        // locale.
        tpms = "胎压检测";
        direction_function = resource.getString(R.string.direction_function);
        system_personal_details_title = resource.getString(R.string.system_personal_details_title);
        system_personal_details_change_nickname = resource.getString(R.string.system_personal_details_change_nickname);
        system_buy_hardware = resource.getString(R.string.system_buy_hardware);
        system_scan_hardware = resource.getString(R.string.system_scan_hardware);
        system_personal_details_select_gallery = resource.getString(R.string.system_personal_details_select_gallery);
        system_personal_details_select_photo = resource.getString(R.string.system_personal_details_select_photo);
        system_personal_details_clip_photo = resource.getString(R.string.system_personal_details_clip_photo);
        system_personal_details_upload = resource.getString(R.string.system_personal_details_upload);
        system_personal_details_page = resource.getString(R.string.system_personal_details_page);
        system_user_login_text_please_input_phone = resource.getString(R.string.system_user_login_text_please_input_phone);
        system_user_login_text_erro_phone_number = resource.getString(R.string.system_user_login_text_erro_phone_number);
        system_user_login_text_get = resource.getString(R.string.system_user_login_text_get);
        system_user_login_text_signed = resource.getString(R.string.system_user_login_text_signed);
        system_user_login_text_not_signed = resource.getString(R.string.system_user_login_text_not_signed);
        system_user_login_text_login = resource.getString(R.string.system_user_login_text_login);
        system_personal_details_not_bind_text = resource.getString(R.string.system_personal_details_not_bind_text);
        system_personal_details_not_set_text = resource.getString(R.string.system_personal_details_not_set_text);
        system_personal_details_username_null = resource.getString(R.string.system_personal_details_username_null);
        system_personal_details_get_identifying_code_text = resource.getString(R.string.system_personal_details_get_identifying_code_text);
        system_personal_details_login_next = resource.getString(R.string.system_personal_details_login_next);
        login_get_identifying_code = resource.getString(R.string.login_get_identifying_code);
        system_personal_details_bind_phone_next = resource.getString(R.string.system_personal_details_bind_phone_next);
        sure_text = resource.getString(R.string.sure_text);
        cancel_text = resource.getString(R.string.cancel_text);
        system_personal_details_unbind_title_text = resource.getString(R.string.system_personal_details_unbind_title_text);
        // ma reads R.string.ma as it stands.
        ma = resource.getString(R.string.ma);
        system_personal_details_cover_bind_title_text = resource.getString(R.string.system_personal_details_cover_bind_title_text);
        system_personal_details_cover_bind_qq_text = resource.getString(R.string.system_personal_details_cover_bind_qq_text);
        system_personal_details_cover_bind_wechat_text = resource.getString(R.string.system_personal_details_cover_bind_wechat_text);
        system_personal_details_cover_bind_phone_text = resource.getString(R.string.system_personal_details_cover_bind_phone_text);
        system_personal_details_connot_unbind_only_one_text = resource.getString(R.string.system_personal_details_connot_unbind_only_one_text);
        auth_error = resource.getString(R.string.auth_error);
        qq_not_install_error = resource.getString(R.string.qq_not_install_error);
        // system_logout reads login_out, system_find_car reads find_car and
        // system_blue_tooth_recharge reads bluetooth_fm.
        system_logout = resource.getString(R.string.login_out);
        system_find_car = resource.getString(R.string.find_car);
        system_blue_tooth_recharge = resource.getString(R.string.bluetooth_fm);
        system_mini_wechat = resource.getString(R.string.mini_wechat);
        // Written as a literal, so it is not localized like the other entries.
        system_vip = "VIP 会员";
    }

    /**
     * Goes through the given context each time it is called. It is only called from init, so only
     * the first context's resources are ever read.
     */
    private Resources getResource(Context context) {
        return context.getResources();
    }

    /**
     * The null check runs before any lock is taken, so a null context always throws, even after
     * the instance exists. The outer null test skips locking once the instance is built. The inner
     * test, done under the class lock, makes sure that when two first calls race, only one of them
     * constructs the instance.
     */
    public static StringBean getInstance(Context context) {
        if (context == null) {
            throw new NullPointerException("StringBena context is null");
        }
        if (INSTANCE == null) {
            synchronized (StringBean.class) {
                if(INSTANCE == null){
                    INSTANCE = new StringBean(context);
                }
            }
        }
        return INSTANCE;
    }

    // 离线地图界面字符串
    public String system_offline_default_city;
    public String system_offline_municipality;
    public String system_offline_hk_macao;
    public String system_offline_hongkang;
    public String system_offline_macao;
    public String system_offline_national_overview;
    public String system_offline_curr_locatedCity;
    public String system_offline_has_update;
    public String system_offline_pause;
    public String system_offline_downloaded;
    public String system_offline_click_download;
    public String system_offline_unzipping;
    public String system_offline_download;
    public String system_offline_continue;
    public String system_offline_cancel;
    public String system_offline_delete;
    public String system_offline_waiting;
    public String system_offline_error;
    public String system_offline_downloading;
    public String system_offline_please_input_search_city;
    public String system_offline_current_city;
    // 登陆界面字符串
    public String system_user_login_text_userlogin;

    // 系统界面字符串
    public String system_feed_back_text;
    public String system_car_link_text;
    // 个人资料界面字符串
    public String system_personal_details_avatar;
    public String system_personal_details_nick;
    public String system_personal_details_phone;
    public String system_personal_details_qq;
    public String system_personal_details_wechat;
    public String system_personal_details_car_model;
    public String system_personal_details_sex;
    public String system_personal_details_age;
    public String system_personal_details_title;
    public String system_personal_details_change_nickname;
    public String system_login_male;
    public String system_login_female;

    // 常用界面字符串
    public String taobao_shop;
    public String integral_shopping;
    public String off_map;
    public String car_conn;
    public String my_foot_mark;
    public String milestone_ranking;
    public String carprice;
    public String insurance_supermarket;
    public String card_recharge;
    public String suggestion_feedback;
    public String settings;
    public String road_rescue;
    public String tpms;
    public String direction_function;

    /**
     * Hardware buying and scanning labels, and the steps of picking, clipping and uploading an
     * avatar.
     */
    public String system_scan_hardware;
    public String system_buy_hardware;
    public String system_personal_details_select_gallery;
    public String system_personal_details_select_photo;
    public String system_personal_details_clip_photo;
    public String system_personal_details_upload;
    public String system_personal_details_page;

    /**
     * Messages for phone login and for the bound or unbound state of accounts.
     */
    public String system_user_login_text_please_input_phone;
    public String system_user_login_text_erro_phone_number;
    public String system_user_login_text_get;
    public String system_user_login_text_signed;
    public String system_user_login_text_not_signed;
    public String system_user_login_text_login;
    public String system_personal_details_not_bind_text;
    public String system_personal_details_not_set_text;
    public String system_personal_details_username_null;

    /**
     * Labels for the verification code and next-step buttons during login and phone binding.
     */
    public String system_personal_details_get_identifying_code_text;
    public String system_personal_details_login_next;
    public String login_get_identifying_code;
    public String system_personal_details_bind_phone_next;

    public String sure_text;
    public String cancel_text;

    public String system_personal_details_unbind_title_text;
    public String ma;

    /**
     * Texts for replacing an existing QQ, WeChat or phone binding, and the refusal shown when only
     * one binding is left to remove.
     */
    public String system_personal_details_cover_bind_title_text;
    public String system_personal_details_cover_bind_qq_text;
    public String system_personal_details_cover_bind_wechat_text;
    public String system_personal_details_cover_bind_phone_text;
    public String system_personal_details_connot_unbind_only_one_text;
    /**
     * Error texts for authorization and for QQ not being installed, followed by labels for logout,
     * find car, recharge, mini program and VIP.
     */
    public String auth_error;
    public String qq_not_install_error;
    public String system_logout;
    public String system_find_car;
    public String system_blue_tooth_recharge;
    public String system_mini_wechat;
    public String system_vip;
}
