/*
 * Shows a fixed-size profile card for one user with avatar, id, name, gender, age, city, car,
 * distance from the device, and speed, plus a navigate button. onCreate sets centered content of
 * 324 by 208 dp and binds every view, so setUser and onThemeChanged must come after it. The dialog
 * listens for map theme changes only while shown: it registers in onShow and unregisters in
 * onDismiss. setUser stores the user's coordinates as a tag on the navigate button, and the
 * button's click handler reads that tag back to hand the coordinates to the listener.
 */
package net.fennora.sytaren.navi.layer;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.navi.model.NaviLatLng;

import java.text.DecimalFormat;

import net.fennora.sytaren.common.base.mirror.DialogContainer;
import net.fennora.sytaren.common.base.mirror.EcMirrorDialog;
import net.fennora.sytaren.common.utils.CarUtil;
import net.fennora.sytaren.common.view.LevelIconImageView;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.GeneralUtil;
import net.fennora.sytaren.utils.OutlineProvider;

public class MirrorTalkieUserDialog extends EcMirrorDialog implements OnThemeChangedListener {

    // 用户信息UI
    private LevelIconImageView avatarView;
    private TextView idView;
    private TextView nameView;
    private TextView genderView;
    private TextView ageView;
    private TextView cityView;
    private TextView carView;
    private TextView distanceView;
    private TextView speedView;
    private TextView cityTitleView;
    private TextView carTitleView;
    private TextView distanceTitleView;
    private TextView speedTitleView;
    private TextView naviView;

    private View backgroundView;
    private View firstDivider;
    private View secondDivider;
    private View thirdDivider;

    private OnActionListener actionListener;


    public MirrorTalkieUserDialog(DialogContainer container) {
        super(container);
    }

    @Override
    public int getDialogHeight() {
        // Converts 208 dp to pixels with the display density, e.g. density 2.0 gives 416 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 208, getResources().getDisplayMetrics());
    }

    @Override
    public int getDialogWidth() {
        // Converts 324 dp to pixels the same way, e.g. density 2.0 gives 648 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 324, getResources().getDisplayMetrics());
    }

    @Override
    public int getShadeColor() {
        // The shade color follows the current map theme.
        return ThemeManager.get().getMapTheme().color(R.color.c_s);
    }

    public void initView() {
        // find view
        backgroundView = findViewById(R.id.cl_bg);
        avatarView = (LevelIconImageView) findViewById(R.id.iv_icon);
        idView = (TextView) findViewById(R.id.tv_id);
        nameView = (TextView) findViewById(R.id.tv_name);
        genderView = (TextView) findViewById(R.id.tv_gender);
        ageView = (TextView) findViewById(R.id.tv_age);
        cityView = (TextView) findViewById(R.id.tv_city);
        carView = (TextView) findViewById(R.id.tv_car);
        distanceView = (TextView) findViewById(R.id.tv_distance);
        speedView = (TextView) findViewById(R.id.tv_speed);
        cityTitleView = (TextView) findViewById(R.id.tv_city_title);
        carTitleView = (TextView) findViewById(R.id.tv_car_title);
        distanceTitleView = (TextView) findViewById(R.id.tv_distance_title);
        speedTitleView = (TextView) findViewById(R.id.tv_speed_title);
        firstDivider = findViewById(R.id.v_line1);
        secondDivider = findViewById(R.id.v_line2);
        thirdDivider = findViewById(R.id.v_line3);
        naviView = (TextView) findViewById(R.id.tv_navi);

        // add listener
        naviView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (actionListener != null) {
                    // The tag holds a NaviLatLng only if setUser found nonzero coordinates;
                    // otherwise the listener receives null.
                    Object tag = naviView.getTag();
                    actionListener.onStartNaviClick(tag instanceof NaviLatLng ? (NaviLatLng) tag : null);
                }
                // The listener runs before the dialog is dismissed.
                dismiss();
            }
        });
        OutlineProvider.clipRoundRect(backgroundView, R.dimen.r_3);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Width and height come from the two overrides above, so the content matches the reported
        // dialog size.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getDialogWidth(), getDialogHeight());
        lp.gravity = Gravity.CENTER;
        setContentView(R.layout.mirror_dialog_talkie_user, lp);
        initView();
    }

    @Override
    public void onDismiss(int reason) {
        super.onDismiss(reason);
        // Paired with the registration in onShow so a dismissed dialog stops receiving theme
        // callbacks.
        ThemeManager.get().removeMapThemeChangeListener(this);
    }

    @Override
    public void onShow() {
        super.onShow();
        ThemeManager.get().addMapThemeChangeListener(this);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Values use the primary text color, while titles, id, gender and age use the secondary
        // one, and the three dividers share the line color.
        backgroundView.setBackgroundColor(theme.color(R.color.c_popup_bg));

        int colorT1 = theme.color(R.color.c_t1);
        int colorT2 = theme.color(R.color.c_t2);
        int colorL4 = theme.color(R.color.c_l4);

        nameView.setTextColor(colorT1);
        idView.setTextColor(colorT2);
        genderView.setTextColor(colorT2);
        ageView.setTextColor(colorT2);
        cityView.setTextColor(colorT1);
        carView.setTextColor(colorT1);
        distanceView.setTextColor(colorT1);
        speedView.setTextColor(colorT1);

        cityTitleView.setTextColor(colorT2);
        carTitleView.setTextColor(colorT2);
        distanceTitleView.setTextColor(colorT2);
        speedTitleView.setTextColor(colorT2);

        firstDivider.setBackgroundColor(colorL4);
        secondDivider.setBackgroundColor(colorL4);
        thirdDivider.setBackgroundColor(colorL4);

        naviView.setBackground(theme.drawable(
                getContext(), R.drawable.theme_c_popup_btn_selector));
        naviView.setTextColor(theme.color(R.color.c_t1));
    }

    public void setActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Expects a non-null user and bound views; each missing field is shown as "--" instead of
     * being left blank.
     */
    public void setUser(IUser user) {
        avatarView.setLevel(user.getLevel());
        MapUtil.glideDisplayCircleIcon(getContext(), user.getAvatar(), avatarView, true);
        idView.setText(String.format("(%s)", user.getId()));
        // The alias name wins, then the plain name, and an empty string is used if both are empty.
        nameView.setText(TextUtils.isEmpty(user.getAliasName())
                ? (TextUtils.isEmpty(user.getName()) ? "" : user.getName()) : user.getAliasName());
        genderView.setText(user.getGender());

        // Age stays 0 when no birth year is given, and any result of 0 or less is shown as "--".
        int age = 0;
        if (!TextUtils.isEmpty(user.getBirthYear())) {
            age = GeneralUtil.getAge(user.getBirthYear());
        }
        ageView.setText(age <= 0 ? "--" : Integer.toString(age));

        cityView.setText(TextUtils.isEmpty(user.getCity()) ? "--" : user.getCity());
        // The car value is mapped to a display name through CarUtil, and an empty result falls
        // back to "--".
        String car = "";
        if (!TextUtils.isEmpty(user.getCar())) {
            car = CarUtil.getCarCnName(getContext(), user.getCar());
        }
        carView.setText(TextUtils.isEmpty(car) ? "--" : car);

        double latitude = user.getLatitude();
        double longitude = user.getLongitude();
        float distance = 0f;
        // A zero latitude or longitude counts as no location, so no tag is set and the distance
        // stays 0; the distance also stays 0 when the device has no current location.
        if (latitude != 0 && longitude != 0) {
            naviView.setTag(new NaviLatLng(latitude, longitude));
            LocationInfo myLocation = LocationProviderProxy.get().getCurrentLocation();
            if (myLocation != null) {
                distance = MapUtil.calculateTowPointDistance(latitude, longitude,
                        myLocation.latitude, myLocation.longitude);
            }
        }
        // The pattern always prints one decimal place.
        DecimalFormat df = new DecimalFormat("0.0");
        // The raw distance is divided by 1000 before "km" is appended, e.g. 2360 becomes "2.4km".
        distanceView.setText(distance <= 0 ? "--" : df.format(distance / 1000f) + "km");

        // Speed is multiplied by 3.6 to express it per hour, e.g. 10 becomes "36.0km/h", and a
        // speed of 0 or less shows "--".
        speedView.setText(user.getSpeed() <= 0 ? "--" : df.format(user.getSpeed() * 3.6) + "km/h");
    }

    public interface OnActionListener {
        void onStartNaviClick(NaviLatLng latLng);
    }
}
