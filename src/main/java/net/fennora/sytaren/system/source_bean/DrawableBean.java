package net.fennora.sytaren.system.source_bean;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import net.fennora.sytaren.system.R;

/**
 * 资源工具类
 */
public class DrawableBean {

    private static DrawableBean INSTANCE = null;

    private DrawableBean(Context context) {
        init(context);
    }

    private Resources getResource(Context context) {
        return context.getResources();
    }

    /**
     * Drawables are loaded once, from the resources of the first non-null context. Later contexts
     * are ignored, so a configuration change after the first call is not picked up. A null context
     * throws even when the instance already exists.
     */
    public static DrawableBean getInstance(Context context) {
        if (context == null) {
            throw new NullPointerException("StringBena context is null");
        }
        if (INSTANCE == null) {
            INSTANCE = new DrawableBean(context);
        }
        return INSTANCE;
    }

    /**
     * These public fields are set once in init and the same Drawable objects are handed to every
     * caller. Android drawables keep mutable state such as bounds, alpha and level, so a change
     * made through one view shows up wherever the same field is used. Call mutate() or copy it
     * before changing it locally.
     */
    public Drawable common_btn_ok_selector;
    public Drawable common_btn_cancel_selector;
    public Drawable male;
    public Drawable female;
    public Drawable agree;
    public Drawable statusbar_signal_64;
    public Drawable system_topbar_conn;
    public Drawable edittext_bg_focus;
    public Drawable edittext_bg_normal;
    public Drawable system_topbar_bluetooth_connected_on;
    public Drawable system_topbar_bluetooth_connected_off;
    public Drawable system_topbar_levin;
    public Drawable system_offline_rightarrow;
    public Drawable system_offline_downarrow;
    public Drawable system_personal_iv_footprint;
    public Drawable system_personal_iv_ranklist;
    public Drawable system_personal_iv_offmap;
    public Drawable system_personal_iv_carprice;
    public Drawable system_personal_iv_rescue;
    public Drawable system_personal_iv_carlink;
    public Drawable system_personal_iv_gethardsoft;
    public Drawable system_personal_iv_hardsoftconn;
    public Drawable system_personalcenter_not_login_normal;
    public Drawable system_topbar_fangkong_on;
    public Drawable system_topbar_fangkong_off;
    public Drawable system_personal_iv_integral_shopping;
    public Drawable system_personal_iv_findcar;
    public Drawable system_personal_iv_bluetooth_recharge;
    public Drawable system_person_tired;
    public Drawable system_shop;
    public Drawable insurance_supermarket;
    public Drawable card_recharge;
    public Drawable mini_wechat;
    public Drawable system_vip;

    /**
     * Field names do not always match resource names. For example, agree loads system_selected,
     * male loads ic_boy, system_personal_iv_carprice loads ic_quote and system_shop loads
     * ic_store. Look up the mapping here rather than guessing from the field name.
     */
    private void init(Context context) {
        Resources resource = getResource(context);
        // Drawable
        common_btn_ok_selector = resource.getDrawable(R.drawable.common_btn_ok_selector);
        common_btn_cancel_selector = resource.getDrawable(R.drawable.common_btn_cancel_selector);
        agree = resource.getDrawable(R.drawable.system_selected);
        male = resource.getDrawable(R.drawable.ic_boy);
        female = resource.getDrawable(R.drawable.ic_girl);
        statusbar_signal_64 = resource.getDrawable(R.drawable.statusbar_signal_64);
        system_topbar_conn = resource.getDrawable(R.drawable.system_topbar_connected_on);
        edittext_bg_focus = resource.getDrawable(R.drawable.edittext_bg_focus);
        edittext_bg_normal = resource.getDrawable(R.drawable.edittext_bg_normal);
        system_topbar_bluetooth_connected_on = resource.getDrawable(R.drawable.system_topbar_bluetooth_connected_on);
        system_topbar_bluetooth_connected_off = resource.getDrawable(R.drawable.system_topbar_bluetooth_connected_off);
        system_topbar_levin = resource.getDrawable(R.drawable.system_topbar_levin);
        // The down arrow is loaded from system_folder and the right arrow from system_more, in the
        // reverse order of the field declarations.
        system_offline_downarrow = resource.getDrawable(R.drawable.system_folder);
        system_offline_rightarrow = resource.getDrawable(R.drawable.system_more);
        system_personal_iv_footprint = resource.getDrawable(R.drawable.system_personal_iv_footprint);
        system_personal_iv_ranklist = resource.getDrawable(R.drawable.system_personal_ranklist_normal);
        system_personal_iv_offmap = resource.getDrawable(R.drawable.system_personal_iv_offmap);
        system_personal_iv_carprice = resource.getDrawable(R.drawable.ic_quote);
        system_personal_iv_rescue = resource.getDrawable(R.drawable.grid_sos);
        system_personal_iv_carlink = resource.getDrawable(R.drawable.system_personal_iv_carlink);
        system_personal_iv_gethardsoft = resource.getDrawable(R.drawable.system_personal_iv_gethardsoft);
        system_personal_iv_hardsoftconn = resource.getDrawable(R.drawable.system_personal_iv_hardsoftconn);
        system_personalcenter_not_login_normal = resource
                .getDrawable(R.drawable.system_personalcenter_not_login_normal);
        system_topbar_fangkong_on = resource.getDrawable(R.drawable.system_topbar_fangkong_on);
        system_topbar_fangkong_off = resource.getDrawable(R.drawable.system_topbar_fangkong_off);
        system_personal_iv_integral_shopping = resource.getDrawable(R.drawable.integral_shopping);
        system_personal_iv_findcar = resource.getDrawable(R.drawable.system_person_findcar);
        system_person_tired = resource.getDrawable(R.drawable.system_person_tired);
        system_shop = resource.getDrawable(R.drawable.ic_store);
        system_personal_iv_bluetooth_recharge = resource.getDrawable(R.drawable.system_bluetooth_recharge);
        insurance_supermarket = resource.getDrawable(R.drawable.system_insurfacne);
        // card_recharge and mini_wechat both load R.drawable.system_card. Each is a separate
        // getDrawable call, so each field holds its own Drawable object.
        card_recharge = resource.getDrawable(R.drawable.system_card);
        mini_wechat = resource.getDrawable(R.drawable.system_card);
        system_vip = resource.getDrawable(R.drawable.system_vip);
    }

}
