/*
 * A booting screen for the twin space that inflates its own layout, shows one rotating tip each
 * time it becomes visible, and restyles its background, Lottie animation and text colors whenever
 * the theme changes. The tip position is kept through SpUtil under "tips_twin_space_booting", so
 * each new showing moves one tip further and wraps around. The view listens for theme changes only
 * while it is attached to a window. Channel and package checks pick alternate tip strings, drop
 * the first tip, or switch to a solid background with a 100dp animation.
 */
package net.fennora.sytaren.ec.twinspace;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;

import java.io.InputStream;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.debug.AppUtil;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.DensityUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OutlineProvider;
import net.fennora.sytaren.utils.SpUtil;

/**
 * 虚拟中控 启动动画界面
 */
public class TwinSpaceBootingView extends ConstraintLayout  implements OnThemeChangedListener {
    private final ViewGroup rootLayout;
    private final LottieAnimationView loadingAnimation;
    private final TextView loadingText;

    /**
     * Field initializers run in textual order after the super constructor, so this flag is already
     * set when tipTexts below is built.
     */
    private boolean jsbd28Channel = ChannelUtil.isJSBD28Channel();

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The stored index is clamped because it can point past a shorter array, for example 4
        // saved while the Ford channel leaves only four tips, which falls back to 0.
        if (visibility == View.VISIBLE) {
            int tipIndex = SpUtil.getInt(MainApplication.getInstance(), "tips_twin_space_booting", 0);
            mTipIndex = tipIndex;
            if (tipIndex >= tipTexts.length || tipIndex < 0) {
                mTipIndex = 0;
            }
            tipsText.setText(tipTexts[mTipIndex]);
            tipsText.setVisibility(View.VISIBLE);

            // The next index is stored right away, so the following showing moves on: with five
            // tips and 4 stored, tip 4 is shown and 0 is saved.
            mTipIndex++;
            mTipIndex = mTipIndex % tipTexts.length;
            L.d(TAG, "saveTips() mTipIndex=" + mTipIndex);
            SpUtil.put(MainApplication.getInstance(), "tips_twin_space_booting", mTipIndex);
        }
    }


    /**
     * Each tip is the common vm_tips prefix plus a channel-specific text; only the last entry has
     * no jsbd28 variant. getContext() works here because the superclass constructor has already
     * run.
     */
    private String[] tipTexts =  new String[]{
            getContext().getString(R.string.vm_tips) + String.format(getContext().getString(jsbd28Channel ? R.string.vm_tips_jsbd28_startmirror_shutdown :R.string.vm_tips_startmirror_shutdown)),
            getContext().getString(R.string.vm_tips) + String.format(getContext().getString(jsbd28Channel ? R.string.vm_tips_jsbd28_import_app_to_car : R.string.vm_tips_import_app_to_car)),
            getContext().getString(R.string.vm_tips) + String.format(getContext().getString(jsbd28Channel ? R.string.vm_tips_jsbd28_not_consume_mobile_data : R.string.vm_tips_not_consume_mobile_data)),
            getContext().getString(R.string.vm_tips) + String.format(getContext().getString(jsbd28Channel ? R.string.vm_tips_jsbd28_better_performance_mobile :R.string.vm_tips_better_performance_mobile)),
            getContext().getString(R.string.vm_tips) + String.format(getContext().getString(R.string.vm_tips_android15_performance_mobile))
    };
    private int mTipIndex = 0;
    private TextView tipsText;

    /**
     * Returns a new array one shorter, without the element at index; index must be within
     * 0..length-1 or arraycopy throws. For length 5 and index 0, no elements are copied first,
     * then elements 1..4 land in slots 0..3.
     */
    public String[] removeElement(String[] array, int index) {
        String[] newArray = new String[array.length -1];
        System.arraycopy(array, 0, newArray, 0, index);
        System.arraycopy(array, index+1, newArray, index, array.length - index -1);
        return newArray;
    }

    public TwinSpaceBootingView(Context context) {
        this(context, null);
    }

    public TwinSpaceBootingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinSpaceBootingView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TwinSpaceBootingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Inflates the layout with this view as the parent, so every findViewById below searches
        // this view's own children.
        ConstraintLayout.inflate(context, getLayoutId(), this);
        L.d(TAG, "init");
        rootLayout = findViewById(R.id.cl_root);
        loadingAnimation = findViewById(R.id.animation_loading);
        loadingText = findViewById(R.id.tv_loading);
        Config.supportVirtualLauncher();

        tipsText = findViewById(R.id.tv_tips);
        OutlineProvider.clipRoundRectByHeight(tipsText);

        // This branch must match the one in onThemeChanged, which keeps the solid c_bg background
        // instead of replacing it with the image drawable.
        if(ChannelUtil.isYQHQ02Channel() || TextUtils.equals("com.sunao.qm.qm_android", AppUtil.getPackageName())){
            L.d(TAG, "TwinSpaceBootingView vRoot.setBackgroundColor(c_bg)");
            rootLayout.setBackgroundColor(ThemeManager.get().getTheme(getContext()).color(R.color.c_bg));
            ViewGroup.LayoutParams layoutParams = loadingAnimation.getLayoutParams();
            layoutParams.width = DensityUtils.dip2px(getContext(), 100);
            layoutParams.height = DensityUtils.dip2px(getContext(), 100);
            loadingAnimation.setLayoutParams(layoutParams);
        }

        if(ChannelUtil.isFordChannel(context)){
            // The Ford channel loses the first tip, the start-mirror/shutdown text; the saved
            // index is clamped in onVisibilityChanged for the shorter array.
            tipTexts = removeElement(tipTexts, 0);
        }
    }

    public int getLayoutId() {
        return R.layout.view_twin_space_booting;
    }

    private static final String TAG = "TwinSpaceBootingView";


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        L.d(TAG, "onAttachedToWindow()");
        // Registration is paired with removal in onDetachedFromWindow, so a detached view is no
        // longer called on theme changes.
        ThemeManager.get().addThemeChangeListener(this, getContext());
    }

    @Override
    protected void onDetachedFromWindow() {
        L.d(TAG, "onDetachedFromWindow()");
        ThemeManager.get().removeThemeChangeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        if(ChannelUtil.isYQHQ02Channel() || TextUtils.equals("com.sunao.qm.qm_android", AppUtil.getPackageName())){
            L.d(TAG, "onThemeChanged vRoot.setBackgroundColor(c_bg)");
            rootLayout.setBackgroundColor(theme.color(R.color.c_bg));
        }else{
            rootLayout.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_virhome_img_horizontalbg));
        }
        // The animation is reloaded from the theme's raw resource on every theme change, so the
        // animation also follows the active theme.
        InputStream drawableAnimation = theme.openRawResource(getContext(), R.raw.virhome_firing);
        L.d(TAG, "onThemeChanged: lottieAnimationView.setAnimation " + drawableAnimation);
        this.loadingAnimation.setAnimation(drawableAnimation, null);
        loadingText.setTextColor(theme.color(R.color.c_t1));
        tipsText.setBackgroundColor(theme.color(R.color.c_transcard));
        tipsText.setTextColor(theme.color(R.color.c_t5));
    }
}
