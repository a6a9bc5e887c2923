/*
 * Shows the trip summary card at the end of mirrored navigation: the remaining distance and time,
 * the expected arrival time, and exit, setting and continue buttons. The constructor inflates the
 * layout and wires the buttons to an OnActionListener. onThemeChanged stores the text color and
 * repaints the card, and onUpdateNaviInfo stores the latest NavigationInfo. Both then call
 * refreshText, which builds sized spans from that NavigationInfo. replaceComplex and
 * replaceConcise switch between the remaining-trip row and the continue button.
 */
package net.fennora.sytaren.navi.layer.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.presenter.NavigationInfo;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;

public class MirrorNaviExitPortView extends ConstraintLayout implements OnThemeChangedListener {
    private NavigationInfo navigationInfo;
    
    /**
     * Last formatted time and distance strings, which refreshText overwrites on each call.
     */
    private String timeText;
    
    private String distanceText;
    /**
     * Color used by every span that refreshText builds; it is set only in onThemeChanged, so spans
     * built before the first theme change use the int default 0.
     */
    private int textColor;

    private LinearLayout surplusParent;
    private TextView arriveTimeView;
    private View lineBegin;
    private TextView surplusView;
    private TextView exitView;
    private View lineEnd;
    
    private TextView settingView;
    private TextView continueView;
    private OnActionListener actionListener;

    public MirrorNaviExitPortView(Context context) {
        this(context, null);
    }

    public MirrorNaviExitPortView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MirrorNaviExitPortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the layout into this view, so each findViewById below looks up a child of that
        // layout.
        inflate(getContext(), R.layout.layout_mirror_navi_exit_port, this);
        exitView = findViewById(R.id.tv_exit);
        surplusParent = findViewById(R.id.ll_surplus_parent);
        surplusView = findViewById(R.id.tv_surplus_distance_time);
        arriveTimeView = findViewById(R.id.tv_arrive_time);
        continueView = findViewById(R.id.tv_continue);
        settingView = findViewById(R.id.tv_setting);
        lineBegin = findViewById(R.id.line_begin);
        lineEnd = findViewById(R.id.line_end);
        // Each button goes through OnSingleClickListener and only forwards to actionListener once
        // setActionListener has supplied one; clicks before that do nothing.
        exitView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (actionListener != null) {
                    actionListener.onExitClick();
                }
            }
        });
        if (continueView != null) {
            continueView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (actionListener != null) {
                        actionListener.onContinueNavigateClick();
                    }
                }
            });
        }
        settingView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (actionListener != null) {
                    actionListener.onSettingClick();
                }
            }
        });
    }
    
    
    /**
     * Theme colors go straight onto the plain TextViews, but the spanned remaining-trip text
     * carries its own color, so it must be rebuilt through refreshText.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        textColor = theme.color(R.color.c_t1);
        arriveTimeView.setTextColor(theme.color(R.color.c_t1));
        exitView.setTextColor(theme.color(R.color.c_t1));
        settingView.setTextColor(theme.color(R.color.c_t1));
        lineBegin.setBackgroundColor(theme.color(R.color.c_l));
        lineEnd.setBackgroundColor(theme.color(R.color.c_l));
        continueView.setTextColor(theme.color(R.color.c_navy));
        
        setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_map_bg_card5));
        
        // Rebuilds the spans so they pick up the new textColor; without this the remaining-trip
        // text keeps the old theme's color.
        refreshText();
    }

    /**
     * The info is kept so a later theme change can redraw the text without new data.
     */
    public void onUpdateNaviInfo(NavigationInfo info) {
        navigationInfo = info;
        refreshText();
    }
    
    /**
     * Hides the remaining-trip row and shows the continue button; replaceConcise does the reverse.
     */
    public void replaceComplex(){
        surplusParent.setVisibility(GONE);
        continueView.setVisibility(VISIBLE);
    }
    
    public void replaceConcise(){
        surplusParent.setVisibility(VISIBLE);
        continueView.setVisibility(GONE);
    }
    
    /**
     * Does nothing until a NavigationInfo has arrived. The remaining-trip text is built as the
     * fixed "剩余" label at t_3, then the distance, two spaces, then the time, all colored with
     * textColor.
     */
    private void refreshText(){
        if (navigationInfo != null) {
            int allDistance = navigationInfo.getRetainAllDistance();
            int allTime = navigationInfo.getRetainAllTime();
            if (surplusView != null) {
                distanceText = MapUtil.getFormatNaviDistance(getContext(), allDistance);
                timeText = MapUtil.getCarNaviFormatTime(getContext(), allTime, true);
                // If either formatted string is empty, the TextView keeps whatever it showed
                // before.
                if (!TextUtils.isEmpty(distanceText) && !TextUtils.isEmpty(timeText)) {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    SpannableString spannableString = new SpannableString("剩余");
                    spannableString.setSpan(new TextAppearanceSpan(null, 0, getDimenPixels(R.dimen.t_3), ColorStateList.valueOf(textColor), null), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.append(spannableString);
                    spannableStringBuilder.append(buildStyledText(distanceText));
                    spannableStringBuilder.append("  ");
                    // A time text with exactly one "-" is styled as two pieces and the "-" is
                    // dropped; for example "a-b" becomes buildStyledText("a") followed by
                    // buildStyledText("b"). Any other count of parts is styled whole.
                    String[] times = timeText.split("-");
                    if (times.length == 2) {
                        spannableStringBuilder.append(buildStyledText(times[0]));
                        spannableStringBuilder.append(buildStyledText(times[1]));
                    } else {
                        spannableStringBuilder.append(buildStyledText(timeText));
                    }
                    surplusView.setText(spannableStringBuilder);
                }
            }
            if (arriveTimeView != null) {
                // Puts the second value of the plan arrival result into the "预计%s到达" pattern.
                String formatTime = String.format("预计%s到达", MapUtil.getPlanFormatArriveTime(allTime).second);
                if (!TextUtils.isEmpty(formatTime)) {
                    arriveTimeView.setText(formatTime);
                }
            }
        }
    }
    
    /**
     * Text containing "/" is split on it: the first piece is drawn at t_8 and the second at t_3,
     * so "a/b" gives a large "a" and a small "b", and the "/" is not shown. Pieces after the
     * second are dropped. Text without "/" is drawn entirely at t_8.
     */
    private SpannableStringBuilder buildStyledText(String text) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (text.contains("/")){
            String[] names = text.split("/");
            SpannableString spannableString = new SpannableString(names[0]);
            spannableString.setSpan(new TextAppearanceSpan(null, 0, getDimenPixels(R.dimen.t_8), ColorStateList.valueOf(textColor), null), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(spannableString);
            spannableString = new SpannableString(names[1]);
            spannableString.setSpan(new TextAppearanceSpan(null, 0, getDimenPixels(R.dimen.t_3), ColorStateList.valueOf(textColor), null), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(spannableString);
        }else {
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new TextAppearanceSpan(null, 0, getDimenPixels(R.dimen.t_8), ColorStateList.valueOf(textColor), null), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(spannableString);
        }
        return spannableStringBuilder;
    }
    
    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Converts a dimension resource into whole pixels for the text spans.
     */
    private int getDimenPixels(int id) {
        return getContext().getResources().getDimensionPixelSize(id);
    }
    
    
    /**
     * Callbacks for the three buttons, each called on the main thread from a click.
     */
    public interface OnActionListener {
        void onExitClick();
        void onSettingClick();
        void onContinueNavigateClick();
    }
    
}
