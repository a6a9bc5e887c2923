/*
 * Shows a profile card for a chat user: avatar with level, id, display name, gender, city, age,
 * car, distance from the device, and speed. onCreate inflates the layout and initView looks up
 * every view, so setUser and onThemeChanged must come after it. setUser decides whether the card
 * shows the device's own user or someone else, which picks the bottom row and whether the silence
 * toggle appears. The silence icon carries a tag string set in setUser, and its click listener
 * reads that tag to choose between the two silence callbacks. The close and chat controls only
 * dismiss the card.
 */
package net.fennora.sytaren.navi.dialog;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

import net.fennora.sytaren.common.dialog.VirtualBaseDialog;
import net.fennora.sytaren.common.dialog.VirtualDialogLayer;
import net.fennora.sytaren.common.utils.CarUtil;
import net.fennora.sytaren.common.view.LevelIconImageView;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.im.bean.Permission;
import net.fennora.sytaren.im.utils.IMUtil;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.GeneralUtil;
import net.fennora.sytaren.utils.L;

public class TalkieUserDialog extends VirtualBaseDialog {
    private TextView closeText;

    private ImageView closeIcon;

    private LevelIconImageView avatarView;
    private TextView idText;
    private TextView nameText;
    private TextView genderText;
    private ImageView silenceIcon;

    private TextView cityText;
    private TextView birthYearText;
    private TextView carText;
    private TextView distanceText;
    private TextView speedText;

    private RelativeLayout closeLayout;
    private LinearLayout newParentLayout;

    private TextView chatText;
    private ViewGroup rootLayout;
    private View dividerLine;

    /**
     * setUser assigns only SELF or NORMAL; the other constants share SELF's branch in the switch
     * there.
     */
    enum Type {
        ADD,
        DELETE,
        PENDING,
        REQUESTING,
        SELF,
        NORMAL,
    }

    /**
     * Values meant for setType; the stored value defaults to TYPE_NAVI.
     */
    public static final int TYPE_INVITE = 1;
    public static final int TYPE_NAVI = 2;

    private int dialogType = TYPE_NAVI;

    public TalkieUserDialog(VirtualDialogLayer dialogLayer) {
        super(dialogLayer);
    }

    public void initView() {

        rootLayout = (ViewGroup) findViewById(R.id.v_root);
        dividerLine = findViewById(R.id.v_line);

        closeText = (TextView) findViewById(R.id.tv_close);
        closeIcon = (ImageView) findViewById(R.id.iv_close);
        avatarView = (LevelIconImageView) findViewById(R.id.iv_icon);
        idText = (TextView) findViewById(R.id.tv_id);
        nameText = (TextView) findViewById(R.id.tv_name);
        genderText = (TextView) findViewById(R.id.tv_gender);
        silenceIcon = (ImageView) findViewById(R.id.iv_silence);

        cityText = (TextView) findViewById(R.id.tv_city);
        birthYearText = (TextView) findViewById(R.id.tv_birth_year);
        carText = (TextView) findViewById(R.id.tv_car);
        distanceText = (TextView) findViewById(R.id.tv_distance);
        speedText = (TextView) findViewById(R.id.tv_speed);

        closeLayout = (RelativeLayout) findViewById(R.id.rl_close);
        newParentLayout = (LinearLayout) findViewById(R.id.ll_new_parent);
        chatText = (TextView) findViewById(R.id.tv_chat);

        // The tag set in setUser decides the action. A tag matching neither string, including an
        // icon never tagged, makes the tap a no-op, as does a null action listener.
        silenceIcon.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                String tag = (String) silenceIcon.getTag();
                // These literals must stay identical to the tags written in setUser;
                // equalsIgnoreCase only tolerates differences in letter case.
                if ("\u7981\u8a00".equalsIgnoreCase(tag)) {
                    if (actionListener != null) {
                        actionListener.onSilenceClick();
                    }
                } else if ("\u53d6\u6d88\u7981\u8a00".equalsIgnoreCase(tag)) {
                    if (actionListener != null) {
                        actionListener.onCancelSilenceClick();
                    }
                }
            }
        });

        // One listener shared by the close icon and its enclosing row, so a tap on either one
        // closes the card.
        OnSingleClickListener closeClick = new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                dismiss();
            }
        };

        closeIcon.setOnClickListener(closeClick);
        closeLayout.setOnClickListener(closeClick);

        // Dismisses without calling any action listener method.
        chatText.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                dismiss();
            }
        });

        setType(this.dialogType);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.dialog_im_user);
        initView();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        rootLayout.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_dialog_base_bg));
        dividerLine.setBackgroundColor(theme.color(R.color.C_Pop_Line));
        chatText.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_dialog_base_center_bg));
        chatText.setTextColor(theme.color(R.color.C_Pop_Text_Focus));
        closeText.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_dialog_base_center_bg));
        closeText.setTextColor(theme.color(R.color.C_Pop_Text_Focus));
        applyThemeToTextViews(theme, rootLayout);
    }

    /**
     * Same recursive walk as the share sheet's. It descends into every ViewGroup and recolors each
     * TextView it reaches: main color for name, city, car, distance and speed, secondary color for
     * all others.
     */
    private void applyThemeToTextViews(Theme theme, ViewGroup view) {
        int count = view.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = view.getChildAt(i);
            if (child instanceof ViewGroup) {
                applyThemeToTextViews(theme, (ViewGroup) child);
            } else if (child instanceof TextView) {
                if (child.getId() == R.id.tv_name ||
                        child.getId() == R.id.tv_city ||
                        child.getId() == R.id.tv_car ||
                        child.getId() == R.id.tv_distance ||
                        child.getId() == R.id.tv_speed) {
                    ((TextView) child).setTextColor(theme.color(R.color.C_Pop_Text_Main));
                }else {
                    ((TextView) child).setTextColor(theme.color(R.color.C_Pop_Text_Scend));
                }
            }
        }
    }

    /**
     * Null until setOnActionListener is called; the click handlers check for null before using it.
     */
    private OnActionListener actionListener;

    public void setOnActionListener(OnActionListener listener){
        this.actionListener = listener;
    }

    public void setType(int type) {
        this.dialogType = type;
    }

    /**
     * Empty defaults let a caller override only what it needs. Within this dialog, only
     * onSilenceClick and onCancelSilenceClick are invoked, both from the silence icon.
     */
    public abstract static class OnActionListener {
        public void onAddClick() {

        }

        public void onDeleteClick() {

        }

        public void onAgreeClick() {

        }

        public void onRejectClick() {

        }

        public void onSilenceClick() {

        }

        public void onCancelSilenceClick() {

        }

        public void onNaviThere() {

        }

        public void onSendPrivateChatClick() {

        }

        public void onPushGroupClick() {

        }
    }

    /**
     * Requires initView to have run, and user must be non-null. permission may be null, which
     * hides the silence icon.
     */
    public void setUser(IUser user, boolean myAuthority, Permission permission) {
        String userId = user.getId();

        user.getRelationship();

        Type mType;

        // IMUtil.isSelf on the user id yields SELF; any other result yields NORMAL.
        if (IMUtil.isSelf(getContext(), userId)) {
            mType = Type.SELF;
        } else {
            mType = Type.NORMAL;
        }

        String mAvatar = user.getAvatar();
        boolean isOnline = user.isOnline();
        int level = user.getLevel();
        String mPhone = user.getId();
        String mName = user.getName();
        String mAliasName = user.getAliasName();
        String mGender = user.getGender();
        String mCity = user.getCity();
        String mBirthYear = user.getBirthYear();
        String mCarMark = user.getCar();
        double latitude = user.getLatitude();
        double longitude = user.getLongitude();
        double speed = user.getSpeed();

        boolean isSilence = user.isSilenced();

        float mSpeed = (float) speed;

        // SELF shows the close row and hides the row holding the chat action; NORMAL does the
        // reverse.
        switch (mType) {
            case ADD:
            case DELETE:
            case PENDING:
            case REQUESTING:
            case SELF:
                closeLayout.setVisibility(View.VISIBLE);
                newParentLayout.setVisibility(View.GONE);
                break;
            case NORMAL:
                closeLayout.setVisibility(View.GONE);
                newParentLayout.setVisibility(View.VISIBLE);
                break;
        }

        avatarView.setLevel(level);
        MapUtil.glideDisplayCircleIcon(getContext(), mAvatar, avatarView, isOnline);
        // The id is shown in parentheses, e.g. an id of 12345 appears as (12345).
        idText.setText(String.format("(%s)", mPhone));
        // The alias wins over the name. With both empty, the name view is left blank rather than
        // showing --.
        nameText.setText(TextUtils.isEmpty(mAliasName) ? (TextUtils.isEmpty(mName) ? "" : mName) : mAliasName);
        genderText.setText(mGender);
        L.p("TalkieUserDialog", "type:" + mType);
        if (mType == Type.SELF) {
            silenceIcon.setVisibility(View.INVISIBLE);
        } else {
            // Others' profiles only: a silenced user gets the cancel icon whatever allowSilence
            // says. An unsilenced user gets the silence icon only if the permission allows it.
            // Otherwise the icon is hidden but keeps its space.
            if (permission != null) {
                if (isSilence) {
                    // This tag must match the string the click listener checks before calling
                    // onCancelSilenceClick.
                    silenceIcon.setTag("\u53d6\u6d88\u7981\u8a00");
                    silenceIcon.setImageResource(R.drawable.icon_cancel_silence);
                    silenceIcon.setVisibility(View.VISIBLE);
                } else if (permission.allowSilence()){
                    silenceIcon.setTag("\u7981\u8a00");
                    silenceIcon.setImageResource(R.drawable.icon_silence);
                    silenceIcon.setVisibility(View.VISIBLE);
                } else {
                    silenceIcon.setVisibility(View.INVISIBLE);
                }
            } else {
                silenceIcon.setVisibility(View.INVISIBLE);
            }
        }

        cityText.setText(TextUtils.isEmpty(mCity) ? "--" : mCity);

        int age = 0;
        // Age stays 0 for an empty birth year, and any result of 0 or less is shown as --.
        if (!TextUtils.isEmpty(mBirthYear)) {
            age = GeneralUtil.getAge(mBirthYear);
        }
        birthYearText.setText(age <= 0 ? "--" : Integer.toString(age));

        String carStr = "";
        // A car mark that CarUtil maps to an empty name also ends up as --.
        if (!TextUtils.isEmpty(mCarMark)) {
            carStr = CarUtil.getCarCnName(getContext(), mCarMark);
        }
        carText.setText(TextUtils.isEmpty(carStr) ? "--" : carStr);

        float dis = 0;
        // A coordinate of exactly 0.0 on either axis counts as unknown, and so does a missing
        // current location. Both leave dis at 0, which shows --.
        if (latitude != 0.0 && longitude != 0.0) {
            LocationInfo locInfo = LocationProviderProxy.get().getCurrentLocation();
            if (locInfo != null) {
                dis = MapUtil.calculateTowPointDistance(latitude, longitude, locInfo.latitude, locInfo.longitude);
            }
        }

        // One decimal place, rounding half to even: a dis of 1500 gives 1.5km, and a speed of 10
        // gives 36.0km/h.
        DecimalFormat df = new DecimalFormat("0.0");
        distanceText.setText(dis <= 0 ? "--" : df.format(dis / 1000) + "km");
        // speed is in m/s, shown as km/h
        speedText.setText(mSpeed <= 0 ? "--" : df.format(mSpeed * 3.6) + "km/h");
    }
}
