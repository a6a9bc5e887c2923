/*
 * Builds a home-screen phone card with a top block that opens the phone screen and two
 * favourite-contact slots. Each slot either opens a contact picker or places a call. onCreate
 * inflates a layout chosen by orientation, wires the clicks, loads stored contacts 0 and 1 from
 * CustomUtils, and registers a PhoneVipListener that keeps the slots and the contact1/contact2
 * fields in step; onDestroy removes it. callContact, topClick and actionCLick share one gate: a
 * client that supports bluetooth calls but isn't connected gets a pairing dialog instead. The
 * static topClick and actionCLick need only a Context, not a card instance.
 */
package net.fennora.sytaren.mirror;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.FragmentActivity;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.home.IHomeType;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.view.IMirrorCard;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.phone.layer.MirrorContactsLayer;
import net.fennora.sytaren.phone.layer.MirrorPhoneNewLayer;
import net.fennora.sytaren.phone.listener.PhoneVipListener;
import net.fennora.sytaren.phone.utils.CustomUtils;
import net.fennora.sytaren.phone.utils.PhoneStatUtils;
import net.fennora.sytaren.phone.utils.PhoneUtils;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_CAR_CALLOUT_BY_BLUETOOTH;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_OPEN_BLUETOOTH_PHONE;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.BlueToothPhoneTools;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.DynamicPermissionRequester;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MirrorPhoneCard extends IMirrorCard {

    /**
     * Top area that runs topClick when clicked; its background is picked per orientation in
     * onThemeChanged.
     */
    private View phoneBlock;
    private View contactSlot1;
    private View contactSlot2;
    private TextView phoneTitle;
    /**
     * Visible while slot 0 is empty. The slot's click handler reads this visibility to choose
     * between opening the picker and calling, so the view state doubles as the slot's mode.
     */
    ImageView addIcon1;
    ImageView addIcon2;
    TextView contactName1;
    TextView contactName2;
    /**
     * Null-checked before use in onThemeChanged, unlike the other views.
     */
    private View divider;
    private ImageView phoneIcon;
    private PhoneVipListener vipListener;
    /**
     * Cached stored contact for slot 0 with keys "name" and "number", null when the slot is empty;
     * re-read from CustomUtils after each change and cleared on removal.
     */
    JSONObject contact1;
    JSONObject contact2;

    public MirrorPhoneCard(Context context) {
        super(context);
    }

    // Calls the given favourite contact, via the car's bluetooth on Ford head units
    static void callContact(MirrorPhoneCard card, JSONObject contact) {
        // The dialog replaces the call only when the client supports bluetooth calls, isn't
        // connected, and neither the debug close-pairing switch nor the LHU config holds; in those
        // cases the call goes ahead.
        if (BlueToothPhoneTools.isClientSupportBTCall()) {
            if (!BlueToothPhoneTools.isClientConnected()) {
                if (!DebugManager.get().isCloseBlueToothPair() && !Config.isLHU()) {
                    BlueToothPhoneTools.showBlueToothDialog(1);
                    return;
                }
            }
        }
        PXCForCar pxcForCar = PXCService.getInstance(card.getContext()).getPXCForCar();
        try {
            // getString throws JSONException for a missing key, which is caught and printed below,
            // so a contact lacking a name or number places no call.
            String name = contact.getString("name");
            String number = contact.getString("number");

            // With the isFord check, a connecting car link and bluetooth call support, the car
            // dials through a callout command and the phone-side dial is skipped; otherwise
            // PhoneUtils dials on the phone.
            if (Config.isFord() && pxcForCar.isConnecting() && pxcForCar.isSupportBTCall()) {
                ECP_P2C_CAR_CALLOUT_BY_BLUETOOTH cmd = new ECP_P2C_CAR_CALLOUT_BY_BLUETOOTH(card.getContext());
                cmd.setName(name);
                cmd.setNumber(number);
                pxcForCar.addSendCmdIfConnected(cmd);
                return;
            }
            PhoneUtils.clickCallPhone(card.getContext(), name, number, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Orientation is read once here; onThemeChanged reads it again to pick backgrounds, and
        // both must agree for the drawables to match the inflated layout.
        inflate(getContext(), OrientationManager.get().isLand(getContext()) ? R.layout.mirror_phone_card_land: R.layout.mirror_phone_card_port, this);
        phoneBlock = findViewById(R.id.v_phone_block);
        // topClick's boolean result is ignored here, and the analytics event is logged even when a
        // pairing dialog was shown instead of the phone screen.
        phoneBlock.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                topClick(getContext());
                MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "电话");
            }
        });
        contactSlot1 = findViewById(R.id.v_phone_contacts1);
        contactSlot2 = findViewById(R.id.v_phone_contacts2);
        phoneTitle = (TextView) findViewById(R.id.tv_phone);
        addIcon1 = (ImageView) findViewById(R.id.iv_add1);
        addIcon2 = (ImageView) findViewById(R.id.iv_add2);
        contactName1 = (TextView) findViewById(R.id.tv_show1);
        contactName2 = (TextView) findViewById(R.id.tv_show2);
        divider = findViewById(R.id.v_divider);
        phoneIcon = findViewById(R.id.iv_phone);
        contactSlot1.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // A visible add icon means an empty slot, so the picker opens with position 0 in
                // its bundle. A filled slot calls only when the name is visible and the cached
                // contact is non-null.
                if (addIcon1.getVisibility() == View.VISIBLE) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", 0);
                    LayerManager.get().add(new MirrorContactsLayer(), bundle);
                    MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "card_button_click", "电话-添加1");
                }else if (contactName1.getVisibility() == View.VISIBLE && contact1 != null) {
                    callContact(MirrorPhoneCard.this, contact1);
                    MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "card_button_click", "电话-拨打1");
                    PhoneStatUtils.onEvent(MainApplication.getInstance(), "常用联系人");
                }
            }
        });
        // Mirrors slot 1's handler with position 1 and contact2.
        contactSlot2.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (addIcon2.getVisibility() == View.VISIBLE) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", 1);
                    LayerManager.get().add(new MirrorContactsLayer(), bundle);
                    MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "card_button_click", "电话-添加2");
                }else if (contactName2.getVisibility() == View.VISIBLE && contact2 != null) {
                    callContact(MirrorPhoneCard.this, contact2);
                    MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "card_button_click", "电话-拨打2");
                    PhoneStatUtils.onEvent(MainApplication.getInstance(), "常用联系人");
                }
            }
        });

        // Initial load of the stored favourites; a slot whose contact is null keeps the layout's
        // default visibility.
        contact1 = CustomUtils.getInstance().getContact(0);
        contact2 = CustomUtils.getInstance().getContact(1);

        if (contact1 != null) {
            addIcon1.setVisibility(View.GONE);
            contactName1.setVisibility(View.VISIBLE);
            // A contact lacking "name" is still shown as filled, with the icon hidden and the name
            // visible, but its text is left unchanged.
            try {
                contactName1.setText(contact1.getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (contact2 != null) {
            addIcon2.setVisibility(View.GONE);
            contactName2.setVisibility(View.VISIBLE);
            try {
                contactName2.setText(contact2.getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // vip is the slot index, 0 or 1. Any other value changes no view and only refreshes the
        // cached contacts.
        vipListener = new PhoneVipListener() {
            @Override
            public void onVipChanged(int vip, JSONObject contact) {
                String name = null;
                try {
                    name = contact.getString("name");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An empty or missing name turns the slot back into an add slot. For example, a
                // contact with name "" for vip 1 shows addIcon2 and hides contactName2.
                switch (vip) {
                    case 0:
                        if (!TextUtils.isEmpty(name)) {
                            addIcon1.setVisibility(View.GONE);
                            contactName1.setVisibility(View.VISIBLE);
                            contactName1.setText(name);
                        }else {
                            addIcon1.setVisibility(View.VISIBLE);
                            contactName1.setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                        if (!TextUtils.isEmpty(name)) {
                            addIcon2.setVisibility(View.GONE);
                            contactName2.setVisibility(View.VISIBLE);
                            contactName2.setText(name);
                        }else {
                            addIcon2.setVisibility(View.VISIBLE);
                            contactName2.setVisibility(View.GONE);
                        }
                        break;
                }
                // Both fields are re-read from storage rather than taken from the argument, so
                // they follow CustomUtils even when vip matched neither case.
                contact1 = CustomUtils.getInstance().getContact(0);
                contact2 = CustomUtils.getInstance().getContact(1);
            }

            @Override
            public void onVipRemoved(int vip) {
                L.d("onVipChanged", "onVipRemoved vip = " + vip);
                // Removal makes the name INVISIBLE and clears the cached contact, so the next slot
                // click takes the add branch.
                switch (vip) {
                    case 0:
                        addIcon1.setVisibility(View.VISIBLE);
                        contactName1.setVisibility(View.INVISIBLE);
                        contactName1.setText(R.string.nullstring);
                        contact1 = null;
                        break;
                    case 1:
                        addIcon2.setVisibility(View.VISIBLE);
                        contactName2.setVisibility(View.INVISIBLE);
                        contactName2.setText(R.string.nullstring);
                        contact2 = null;
                        break;
                }
            }
        };
        // Registered only after every view the listener touches has been found.
        CustomUtils.getInstance().addListener(vipListener);
        // Applies the current theme right away; onThemeChanged relies on the views found above
        // being non-null.
        onThemeChanged(ThemeManager.get().getTheme(getContext()));
        Config.isLHU();
    }

    @Override
    public IHomeType getCardType() {
        return IHomeType.PHONE;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addListener call in onCreate.
        CustomUtils.getInstance().removeListener(vipListener);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        phoneTitle.setTextColor(theme.color(R.color.c_t1));
        phoneIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_cardhome_ic_tel));
        // Top and slot backgrounds use land or port drawables to match the layout inflated in
        // onCreate.
        if (OrientationManager.get().isLand(getContext())) {
            phoneBlock.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card_land_top));
            contactSlot1.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card_land_bottom_left));
            contactSlot2.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card_land_bottom_right));
        }else {
            phoneBlock.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card_port_left));
            contactSlot1.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card_port_right_top));
            contactSlot2.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card_port_right_bottom));
        }
        addIcon1.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_cardhome_ic_add));
        addIcon2.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_cardhome_ic_add));
        contactName1.setTextColor(theme.color(R.color.c_t5));
        contactName2.setTextColor(theme.color(R.color.c_t5));
        if (divider != null) {
            divider.setBackgroundColor(theme.color(R.color.c_l6));
        }

    }

    /**
     * Returns true only when it reaches the end and queues the open-phone command. It returns
     * false when the isFord branch schedules that command after a delay, or when the pairing
     * dialog is shown.
     */
    public static boolean topClick(Context context) {
        //1. for ford
        if (Config.isFord() && (PXCService.getInstance(context).getPXCForCar().isConnecting() ? true : MediaProjectService.getInstance().isProjectionConnected())) {
            // The ternary means: if the car link is connecting, go ahead; otherwise require
            // projection to be connected. This branch opens no layer and sends the command 600 ms
            // later on the pool thread.
            CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(() -> {
                PXCService.getInstance(context).getPXCForCar().addSendCmdIfConnected(new ECP_P2C_OPEN_BLUETOOTH_PHONE(MainApplication.getInstance()));
            }, 600);
            return false;
        }
        if (BlueToothPhoneTools.isClientSupportBTCall()) {
            if (!BlueToothPhoneTools.isClientConnected()) {
                if (!DebugManager.get().isCloseBlueToothPair() && !Config.isLHU()) {
                    L.d("MirrorPhoneCard", "topClick: showBlueToothDialog");
                    BlueToothPhoneTools.showBlueToothDialog(1);
                    return false;
                }
            }
        }
        //2. not for ford, open bluetooth phone
        PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
        // Without a connecting link, or when the head unit lacks bluetooth calling, the phone
        // screen is shown locally. It isn't stacked twice if MirrorPhoneNewLayer is already on
        // top.
        if (!pxcForCar.isConnecting() || !PXCForCar.isSupportBTCallByHU()) {
            Layer layer = LayerManager.get().getTop();
            L.d("MirrorPhoneCard", "topClick: top=" + layer);
            if (!(layer instanceof MirrorPhoneNewLayer)) {
                // add pushes onto the layer stack when moto home is supported and the context is
                // an Activity; otherwise replaceAll swaps out the whole stack.
                if (KeyConfig.get().supportMotoHome() && context instanceof Activity) {
                    LayerManager.get().add(new MirrorPhoneNewLayer());
                } else {
                    LayerManager.get().replaceAll(new MirrorPhoneNewLayer());
                }
            }
        }
        L.d("MirrorPhoneCard", "topClick: addSendCmdIfConnected ECP_P2C_OPEN_BLUETOOTH_PHONE");
        // Reached on both paths. With a connecting link that supports bluetooth calls, no local
        // screen opens and only this command is queued.
        pxcForCar.addSendCmdIfConnected(new ECP_P2C_OPEN_BLUETOOTH_PHONE(MainApplication.getInstance()));
        return true;
    }

    /**
     * vip is a slot index when adding a contact, or -1 to call the given contact; -1 with a null
     * contact does nothing.
     */
    public static void actionCLick(Context context, int vip, JSONObject contact) {
        if (vip != -1) {
            // The picker needs READ_CONTACTS. When it is missing, the request goes through the top
            // activity only if that is a FragmentActivity; otherwise nothing opens.
            if (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                Bundle bundle = new Bundle();
                bundle.putInt("position", vip);
                LayerManager.get().add(new MirrorContactsLayer(), bundle);
            } else {
                Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
                if (topActivity instanceof FragmentActivity) {
                    DynamicPermissionRequester p = new DynamicPermissionRequester((FragmentActivity)topActivity);
                    p.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, new DynamicPermissionRequester.ResultCallback() {
                        @Override
                        public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
                            // A single granted result opens the picker for the same slot. On
                            // denial, the settings hint shows only when no rationale should be
                            // shown, which is the case after the user chose not to be asked again.
                            if (grantResults != null && grantResults.length ==1 &&grantResults[0]==PackageManager.PERMISSION_GRANTED){
                                Bundle bundle = new Bundle();
                                bundle.putInt("position", vip);
                                LayerManager.get().add(new MirrorContactsLayer(), bundle);
                            }else {
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(topActivity, Manifest.permission.READ_CONTACTS)) { // 不再询问
                                    CToast.show("到设置开启通讯录权限");
                                }
                            }
                        }

                    });
                }
            }
            // Logged at once, before any permission result arrives, and with the slot-1 label
            // whatever vip is.
            MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "card_button_click", "电话-添加1");
        } else {
            if (contact != null) {
                // Same pairing gate and dial logic as callContact, using the passed Context
                // instead of a card.
                if (BlueToothPhoneTools.isClientSupportBTCall()) {
                    if (!BlueToothPhoneTools.isClientConnected()) {
                        if (!DebugManager.get().isCloseBlueToothPair() && !Config.isLHU()) {
                            BlueToothPhoneTools.showBlueToothDialog(1);
                            return;
                        }
                    }
                }
                //handle bluetooth phone mirror
                PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
                try {
                    String name = contact.getString("name");
                    String number = contact.getString("number");

                    if (Config.isFord() && pxcForCar.isConnecting() && pxcForCar.isSupportBTCall()) {
                        ECP_P2C_CAR_CALLOUT_BY_BLUETOOTH cmd = new ECP_P2C_CAR_CALLOUT_BY_BLUETOOTH(context);
                        cmd.setName(name);
                        cmd.setNumber(number);
                        pxcForCar.addSendCmdIfConnected(cmd);
                        // Returning here skips the two analytics events below. A JSONException, by
                        // contrast, is printed and still reaches them.
                        return;
                    }
                    PhoneUtils.clickCallPhone(context, name, number, 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "card_button_click", "电话-拨打1");
                PhoneStatUtils.onEvent(MainApplication.getInstance(), "常用联系人");

            }
        }
    }
}
