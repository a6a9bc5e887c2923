/*
 * A settings row view for the personal-details list. It inflates its own layout, picks a label set
 * according to the build configuration, and shows the label together with either an avatar image
 * or a text value read from stored user preferences. A caller first places the row with
 * setPosition or setItemContent, which index into the label array and then choose the value by
 * comparing the label text with the string holder's fields. setChangePosition later replaces just
 * the value in place when one field changes. setEnabled greys the texts and, when disabled, shows
 * a cover only where the avatar is visible.
 */
package net.fennora.sytaren.system.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.httpapi.SystemProp;
import net.fennora.sytaren.common.utils.CarUtil;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.source_bean.StringBean;
import net.fennora.sytaren.system.view.sub_inter.IFragmentSystemPersonalDetailsItemHolderView;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.GlideRoundImageViewTarget;
import net.fennora.sytaren.utils.GlideRoundTransform;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class FragmentSystemPersonalDetailsItemHolder extends RelativeLayout implements IFragmentSystemPersonalDetailsItemHolderView {
    /**
     * Row labels in display order. init fills this with eight, six or five entries depending on
     * the configuration, so a position that is valid in one build can be out of range in another.
     */
    protected String[] mItemNames;
    protected String[] mCustomItemNames;
    protected Context mContext;
    protected RelativeLayout rlRoot;
    protected TextView mTvItemName;
    protected TextView mTvDiscrip;
    protected ImageView mIvRightArrow;
    protected ImageView mIvAvatar;
    protected ImageView imageCover;
    private static final String TAG = "FragmentSystemPersonalDetailsItemHolder";

    /**
     * 个人详情列表项索引
     */
    public static final int SETTING_AVATAR = 0;
    /**
     * These indices follow the order of the eight-entry label list. setChangePosition switches on
     * them, while setItemContent identifies rows by label text instead.
     */
    public static final int SETTING_NICK_NAME = 1;
    public static final int SETTING_PHONE_NUM = 2;
    public static final int SETTING_QQ = 3;
    public static final int SETTING_WE_CHAT = 4;
    public static final int SETTING_CAR_MODEL = 5;
    public static final int SETTING_GENDER = 6;
    public static final int SETTING_AGE = 7;
    public static final int SETTING_DESTROY_ACCOUNT = 8;
    public static final int SETTING_LOGIN_OUT = 9;
    protected int position;
    protected boolean isCustom;//自定义的设置item

    public FragmentSystemPersonalDetailsItemHolder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public FragmentSystemPersonalDetailsItemHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FragmentSystemPersonalDetailsItemHolder(Context context) {
        super(context);
        init(context);
    }

    /**
     * Shared string holder fetched in init. Its label fields are both the displayed names and the
     * values setItemContent compares against to decide what each row shows.
     */
    protected StringBean mStringBean;

    private void init(Context context) {
        mContext = context;
        mStringBean = StringBean.getInstance(context);
        // The first branch omits QQ and WeChat, the second also omits car model, and the default
        // keeps all eight labels.
        if (Config.isFord()) {
            mItemNames = new String[]{mStringBean.system_personal_details_avatar, mStringBean.system_personal_details_nick,
                    mStringBean.system_personal_details_phone, mStringBean.system_personal_details_car_model, mStringBean.system_personal_details_sex,
                    mStringBean.system_personal_details_age};
        } else if (Config.isMotoOrEasyRide()) {
            mItemNames = new String[]{mStringBean.system_personal_details_avatar, mStringBean.system_personal_details_nick,
                    mStringBean.system_personal_details_phone, mStringBean.system_personal_details_sex,
                    mStringBean.system_personal_details_age};
        } else {
            mItemNames = new String[]{mStringBean.system_personal_details_avatar, mStringBean.system_personal_details_nick,
                    mStringBean.system_personal_details_phone, mStringBean.system_personal_details_qq, mStringBean.system_personal_details_wechat,
                    mStringBean.system_personal_details_car_model, mStringBean.system_personal_details_sex, mStringBean.system_personal_details_age};
        }
        // Inflates with this view as an attached root, so the children become part of this row and
        // assignViews can find them through the returned view.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_system_personal_details_item, this);
        assignViews(view);
    }

    public int getPosition() {
        return position;
    }

    /**
     * Fills the row as a standard item, then enables it according to the hosting activity.
     * mContext must be a BaseActivity or the cast throws ClassCastException. The position field
     * itself is stored by setItemContent.
     */
    public void setPosition(int position) {
        setItemContent(position, false);
        setEnabled(!((BaseActivity) mContext).notVirtualMapModeConnected());
    }

    public boolean isCustom() {
        return isCustom;
    }

    public void setIsCustom(boolean isCustom) {
        this.isCustom = isCustom;
    }

    /**
     * Resets the arrow, sets the label, switches between the avatar and the text, and for standard
     * rows looks up the stored value that matches the label. Example: with the eight-entry list,
     * position 3 shows the QQ label and reads the "QQ" preference, falling back to the not-bound
     * text when that preference is missing or empty.
     */
    @Override
    public void setItemContent(int position, boolean isCustom) {
        this.position = position;
        this.isCustom = isCustom;
        // Made visible on every call because the phone branch below may hide it, and a row placed
        // again would otherwise keep it hidden.
        mIvRightArrow.setVisibility(VISIBLE);
        L.d(TAG, "setItemContent  position == " + position);
        mTvItemName.setText(mItemNames[position]);
        // Index 0 is the avatar in every label list, so only that row shows the image view.
        if (position == 0) {
            showAvatar();
        } else {
            showTvContent();
        }
        // Custom rows keep whatever description they already had; only standard rows are filled
        // below.
        if (isCustom) {
            //自定义的设置item

        } else {
            String discrip = "";
            // Rows are matched by label text rather than index, so the same chain works for every
            // label list.
            if (mItemNames[position].equalsIgnoreCase(mStringBean.system_personal_details_avatar)) {
                String avatar = SpUtil.getString(mContext, "avatar", "");
                // With no stored avatar URL, the default user icon is set directly and Glide is
                // not used.
                if (TextUtils.isEmpty(avatar)) {
                    mIvAvatar.setImageResource(R.drawable.general_icon_im_user_circle);
                } else {
                    // Glide shows the default icon as a placeholder, rounds the image by a radius
                    // taken from the x150 dimension, and skips the fade animation. Using the
                    // application context ties the load to the application lifecycle rather than
                    // to the activity.
                    RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.general_icon_im_user_circle).transform(new GlideRoundTransform(mContext, (int) mContext.getResources().getDimension(R.dimen.x150))).dontAnimate();
                    Glide.with(mContext.getApplicationContext()).load(avatar).apply(requestOptions).into(mIvAvatar);
                }
            } else if (mItemNames[position].equalsIgnoreCase(mStringBean.system_personal_details_nick)) {
                discrip = SpUtil.getString(mContext, "nick_name", "");
            } else if (mItemNames[position].equalsIgnoreCase(mStringBean.system_personal_details_phone)) {
                discrip = SpUtil.getString(mContext, "PHONE", mStringBean.system_personal_details_not_bind_text);
                // A stored empty string is treated the same as a missing value.
                if (TextUtils.isEmpty(discrip)) {
                    discrip = mStringBean.system_personal_details_not_bind_text;
                }
                // A bound phone number hides the arrow; the unbound text leaves it visible.
                if (!discrip.equals(mStringBean.system_personal_details_not_bind_text)) {
                    mIvRightArrow.setVisibility(INVISIBLE);
                }
            } else if (mItemNames[position].equalsIgnoreCase(mStringBean.system_personal_details_qq)) {
                discrip = SpUtil.getString(mContext, "QQ", mStringBean.system_personal_details_not_bind_text);
                if (TextUtils.isEmpty(discrip)) {
                    discrip = mStringBean.system_personal_details_not_bind_text;
                }
            } else if (mItemNames[position].equalsIgnoreCase(mStringBean.system_personal_details_wechat)) {
                discrip = SpUtil.getString(mContext, "WECHAT", mStringBean.system_personal_details_not_bind_text);
                if (TextUtils.isEmpty(discrip)) {
                    discrip = mStringBean.system_personal_details_not_bind_text;
                }
            } else if (mItemNames[position].equalsIgnoreCase(mStringBean.system_personal_details_car_model)) {
                String carModel = SpUtil.getString(mContext, "my_car", mStringBean.system_personal_details_not_set_text);
                // The stored value is a car key, which CarUtil turns into a display name. The
                // not-set text or an empty value is shown as not set.
                if (carModel.equals(mStringBean.system_personal_details_not_set_text) || TextUtils.isEmpty(carModel)) {
                    discrip = mStringBean.system_personal_details_not_set_text;
                } else {
                    discrip = CarUtil.getCarCnName(mContext, carModel);
                }
            } else if (mItemNames[position].equalsIgnoreCase(mStringBean.system_personal_details_sex)) {
                discrip = SpUtil.getString(mContext, "gender", mStringBean.system_personal_details_not_set_text);
                if (discrip.equals(mStringBean.system_personal_details_not_set_text) || TextUtils.isEmpty(discrip)) {
                    discrip = mStringBean.system_personal_details_not_set_text;
                }
            } else if (mItemNames[position].equalsIgnoreCase(mStringBean.system_personal_details_age)) {
                String age = SpUtil.getString(mContext, "birth_year", "");
                // An empty value or the all-zero date "0000-00-00" counts as not set; anything
                // else is formatted by SystemProp.formatAge.
                if (TextUtils.isEmpty(age) || TextUtils.equals(age, "0000-00-00")) {
                    discrip = mStringBean.system_personal_details_not_set_text;
                } else {
                    discrip = SystemProp.formatAge(age);
                }
            }
            mTvDiscrip.setText(discrip);
        }
    }

    private void assignViews(View view) {
        rlRoot = view.findViewById(R.id.rl_root);
        mTvItemName = view.findViewById(R.id.tv_item_name);
        mIvRightArrow = view.findViewById(R.id.iv_right_arrow);
        mIvAvatar = view.findViewById(R.id.iv_avatar);
        imageCover = view.findViewById(R.id.image_cover);
        mTvDiscrip = view.findViewById(R.id.tv_discrip);
    }

    public void setTheme(Theme theme) {
        rlRoot.setBackgroundColor(theme.color(R.color.C_Main_BG));
        mTvItemName.setTextColor(theme.color(R.color.C_Text_Main));
    }

    @Override
    public void showAvatar() {
        mIvAvatar.setVisibility(VISIBLE);
        mTvDiscrip.setVisibility(GONE);
    }

    @Override
    public void showTvContent() {
        mTvDiscrip.setVisibility(VISIBLE);
        mIvAvatar.setVisibility(GONE);
    }

    @Override
    public String getTvItemName() {
        return mTvItemName.getText().toString();
    }

    /**
     * The null checks let this run before assignViews has set the fields. When disabled, the cover
     * takes the avatar's visibility, so it appears only on rows that show the avatar. The arrow
     * image is set on every call whatever the flag is.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (mTvItemName != null) {
            mTvItemName.setEnabled(enabled);
        }
        if (mTvDiscrip != null) {
            mTvDiscrip.setEnabled(enabled);
        }
        if (mIvAvatar != null && imageCover != null) {
            if (enabled) {
                imageCover.setVisibility(View.GONE);
            } else {
                imageCover.setVisibility(mIvAvatar.getVisibility());
            }
        }
        if (mIvRightArrow != null) {
            mIvRightArrow.setImageResource(R.drawable.uc_ic_page);
        }

    }

    /**
     * Updates only the value of an already placed row, taken from value.get(0). An empty list
     * throws IndexOutOfBoundsException, and a value that is not a String is ignored. Example:
     * position SETTING_AGE with "0000-00-00" shows the not-set text.
     */
    public void setChangePosition(int position, List<Object> value) {
        Object o = value.get(0);
        if (o instanceof String) {
            String discrip = (String) o;
            switch (position) {
                case FragmentSystemPersonalDetailsItemHolder.SETTING_AVATAR:
                    RequestOptions mRequestOptions = new RequestOptions().error(R.drawable.unlog_default);
                    GlideRoundImageViewTarget mGlideRoundImageViewTarget = new GlideRoundImageViewTarget(mIvAvatar, (int) mContext.getResources().getDimension(R.dimen.x150), R.drawable.unlog_default);
                    // The avatar loads as a bitmap into a rounded target, with the unlogged
                    // default image shown on error. The text set afterwards goes to the
                    // description view, which the avatar row keeps hidden.
                    Glide.with(mContext.getApplicationContext()).asBitmap().load(discrip).apply(mRequestOptions).into(mGlideRoundImageViewTarget);
                    break;
                case FragmentSystemPersonalDetailsItemHolder.SETTING_CAR_MODEL:
                    if (!discrip.equals(mStringBean.system_personal_details_not_set_text)  && !TextUtils.isEmpty(discrip)) {
                        discrip = CarUtil.getCarCnName(mContext, discrip);
                    } else {
                        discrip = mStringBean.system_personal_details_not_set_text;
                    }
                    break;
                case FragmentSystemPersonalDetailsItemHolder.SETTING_GENDER:
                    if (discrip.equals(mStringBean.system_personal_details_not_set_text)|| TextUtils.isEmpty(discrip)) {
                        discrip = mStringBean.system_personal_details_not_set_text;
                    }
                    break;
                case FragmentSystemPersonalDetailsItemHolder.SETTING_AGE:
                    if (TextUtils.isEmpty(discrip) || TextUtils.equals(discrip, "0000-00-00")) {
                        discrip = mStringBean.system_personal_details_not_set_text;
                    } else {
                        discrip = SystemProp.formatAge(discrip);
                    }
                    break;
                // Any other position shows the raw string, or the not-bound text when that string
                // is empty.
                default:
                    if (TextUtils.isEmpty((CharSequence) o)) {
                        discrip = mStringBean.system_personal_details_not_bind_text;
                    }
            }
            mTvDiscrip.setText(discrip);
        }
    }
}
