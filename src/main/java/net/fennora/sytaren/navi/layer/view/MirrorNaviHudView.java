/*
 * Renders the heads-up turn prompt: the next-turn icon, the distance to the turn and the name of
 * the next road. onNaviInfoUpdate fills these views from a NavigationInfo. onThemeChanged only
 * sets the plain text colors, while spans built in buildSpan carry their own fixed colors.
 */
package net.fennora.sytaren.navi.layer.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.presenter.NavigationInfo;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.L;

public class MirrorNaviHudView extends ConstraintLayout implements OnThemeChangedListener {
    private ImageView iconView;
    private TextView distanceView;
    private TextView roadNameView;

    public MirrorNaviHudView(Context context) {
        this(context, null);
    }

    public MirrorNaviHudView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MirrorNaviHudView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_mirror_navi_hud, this);
        iconView = findViewById(R.id.iv_next_cross_icon);
        distanceView = findViewById(R.id.tv_next_cross_distance);
        roadNameView = findViewById(R.id.tv_next_road_name);
    }

    /**
     * Wraps the whole string in one TextAppearanceSpan with the given style, the dimension
     * resolved through DimenUtil and a color resource read directly from resources, not from the
     * current theme.
     */
    private SpannableString buildSpan(String s, int textStyle, int dimenId, int colorId) {
        SpannableString spannableString = new SpannableString(s);
        spannableString.setSpan(new TextAppearanceSpan(null, textStyle, DimenUtil.getDimensionPixelSize(getContext(), dimenId), ColorStateList.valueOf(getContext().getResources().getColor(colorId)), null), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 导航信息更新
     *
     * @param naviInfo 最新的导航信息
     */
    public void onNaviInfoUpdate(NavigationInfo naviInfo) {
        L.d("MirrorNaviHudView", "onNaviInfoUpdate() " + naviInfo);
        // A null update leaves every view as it was.
        if (naviInfo != null) {
            Bitmap bitmap = naviInfo.getRoadCrossIcon(getContext());
            // When no icon bitmap is available, the previous icon stays on screen.
            if (bitmap != null) {
                iconView.setImageBitmap(bitmap);
            }

            String formatNaviDistance = MapUtil.getFormatNaviDistance(getContext(), naviInfo.getCurStepRetainDistance());
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            // For a distance text like "a/b", "a" is drawn at t_0 and "b" at t_1, followed by a
            // space and the next_to string at t_1, all in c_t14. The "/" itself is not shown.
            if (formatNaviDistance.contains("/")) {
                String[] split = formatNaviDistance.split("/");
                SpannableString first = buildSpan(split[0], Typeface.NORMAL, R.dimen.t_0, R.color.c_t14);
                stringBuilder.append(first);
                SpannableString second = buildSpan(split[1], Typeface.NORMAL, R.dimen.t_1, R.color.c_t14);
                stringBuilder.append(second);
                stringBuilder.append(" ");
                SpannableString next = buildSpan(getContext().getString(R.string.next_to), Typeface.NORMAL, R.dimen.t_1, R.color.c_t14) ;
                stringBuilder.append(next);
            } else {
                // Without "/", the distance is added unstyled, so it takes the TextView's own
                // color from onThemeChanged.
                stringBuilder.append(formatNaviDistance);
            }
            distanceView.setText(stringBuilder);
            roadNameView.setText(naviInfo.getNextRoadName());
        }
    }

    /**
     * These colors affect only text without spans, such as the road name and a distance with no
     * "/".
     */
    @Override
    public void onThemeChanged(Theme theme) {
        this.roadNameView.setTextColor(theme.color(R.color.c_t2));
        this.distanceView.setTextColor(theme.color(R.color.c_t1));
    }
}
