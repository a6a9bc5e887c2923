/*
 * A bar of four destination shortcuts (home, company, favourite, nearby) separated by three
 * divider lines. The constructor inflates the layout, caches the icon, label and divider views,
 * and attaches click handlers to each shortcut's container. Those handlers forward to an
 * OnActionListener supplied through setActionListener. onThemeChanged repaints the background,
 * dividers, labels and icons from the given Theme using the views cached by the constructor.
 */
package net.fennora.sytaren.navi.driver.view.child;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;

public class NeutralDestinationBar extends LinearLayout implements OnThemeChangedListener {

    private View line1, line2, line3;

    private ImageView homeIcon, companyIcon, favoriteIcon, nearbyIcon;
    private TextView homeText, companyText, favoriteText, nearbyText;

    @Override
    public void onThemeChanged(Theme theme) {
        setBackgroundColor(theme.color(R.color.C_CardList_BG));

        // All three dividers share one colour and all four labels one text colour; the icons are
        // fetched again through the theme, so each theme can supply its own drawable.
        int dividerColor = theme.color(R.color.C_List_Line);
        int textColor = theme.color(R.color.C_Text_Main);
        line1.setBackgroundColor(dividerColor);
        line2.setBackgroundColor(dividerColor);
        line3.setBackgroundColor(dividerColor);
        homeText.setTextColor(textColor);
        companyText.setTextColor(textColor);
        favoriteText.setTextColor(textColor);
        nearbyText.setTextColor(textColor);

        homeIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.driver_icon_common_destination_home));
        companyIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.driver_icon_common_destination_company));
        favoriteIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.driver_icon_common_destination_favorite));
        nearbyIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.driver_icon_common_destination_nearby));
    }

    /**
     * Callbacks for the shortcut containers; only home and company have long-press variants, while
     * favourite and nearby report taps alone.
     */
    public interface OnActionListener {
        void onHomeClick();

        void onHomeLongClick();

        void onCompanyClick();

        void onCompanyLongClick();

        void onFavoriteClick();

        void onNearbyClick();
    }

    public void setActionListener(OnActionListener listener) {
        mActionListener = listener;
    }

    /**
     * Public and possibly null; every handler checks it, so taps before setActionListener is
     * called, or after it is set to null, do nothing.
     */
    public OnActionListener mActionListener;

    public NeutralDestinationBar(Context context) {
        this(context, null);
    }

    public NeutralDestinationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NeutralDestinationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every id looked up below must exist in this layout, since the results are dereferenced
        // without null checks here and in onThemeChanged.
        inflate(context, R.layout.view_neutral_destination_bar1, this);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);

        homeIcon = findViewById(R.id.iv_go_home);
        companyIcon = findViewById(R.id.iv_go_company);
        favoriteIcon = findViewById(R.id.iv_favorite);
        nearbyIcon = findViewById(R.id.iv_nearby);
        homeText = findViewById(R.id.tv_go_home);
        companyText = findViewById(R.id.tv_go_company);
        favoriteText = findViewById(R.id.tv_favorite);
        nearbyText = findViewById(R.id.tv_nearby);

        View goHomeContainer = findViewById(R.id.include_go_home);
        goHomeContainer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (null != mActionListener) {
                    mActionListener.onHomeClick();
                }
            }
        });

        // Returning true consumes the long press, so the release that ends it does not also
        // deliver a tap to onHomeClick.
        goHomeContainer.setOnLongClickListener(v -> {
            if (null != mActionListener) {
                mActionListener.onHomeLongClick();
            }
            return true;
        });
        View goCompanyContainer = findViewById(R.id.include_go_company);
        goCompanyContainer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (null != mActionListener) {
                    mActionListener.onCompanyClick();
                }
            }
        });
        // Same pattern as home: the long press is consumed even when no listener is set.
        goCompanyContainer.setOnLongClickListener(v -> {
            if (null != mActionListener) {
                mActionListener.onCompanyLongClick();
            }
            return true;
        });
        // Favourite and nearby get tap handlers only; the interface has no long-press callback for
        // them.
        View favoriteContainer = findViewById(R.id.include_favorite);
        favoriteContainer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (null != mActionListener) {
                    mActionListener.onFavoriteClick();
                }
            }
        });
        View nearbyContainer = findViewById(R.id.include_nearby);
        nearbyContainer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (null != mActionListener) {
                    mActionListener.onNearbyClick();
                }
            }
        });
    }
}
