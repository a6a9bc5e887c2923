/*
 * A loading indicator: a centered, wrap-content panel with a spinning image and an optional
 * message over a shade. onCreate picks the layout, adds it centered and binds the views.
 * onThemeChanged then styles those views and starts the spin, so it needs onCreate to have run
 * first. MirrorLoadingUtils keeps one shared instance of this dialog and shows it through
 * DialogFactory.
 */
package net.fennora.sytaren.common.base.mirror;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;

public class MirrorLoadingDialog extends EcMirrorDialog {

    private View loadingRoot;
    private ImageView loadingImage;
    private TextView msgView;

    @Override
    public void onThemeChanged(Theme theme) {
        // An Activity context gets the phone background and the P_Text_tst text color. Any other
        // context gets the other background and c_t14. The spinner drawable is the same in both
        // branches.
        if (getContext() instanceof Activity) {
            loadingRoot.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_dialog_progress_phone));
            loadingImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_loading_ic_cartoon1));
            msgView.setTextColor(theme.color(R.color.P_Text_tst));
        } else {
            L.d("MirrorLoadingDialog", "MirrorLoadingDialog onThemeChanged: context is not Activity:" + theme.isDark());
            loadingRoot.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_dialog_progress));
            loadingImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_loading_ic_cartoon1));
            msgView.setTextColor(theme.color(R.color.c_t14));
        }
        // One full turn per second around the image center, at constant speed, repeating forever.
        // Each theme change starts a fresh animation, which replaces the one running on the view.
        RotateAnimation LoadingImageAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        LoadingImageAnimation.setInterpolator(lin);
        LoadingImageAnimation.setDuration(1000);//设置动画持续时间
        LoadingImageAnimation.setRepeatCount(RotateAnimation.INFINITE);//设置重复次数
        loadingImage.startAnimation(LoadingImageAnimation);
    }

    public MirrorLoadingDialog(DialogContainer container) {
        super(container);
    }

    public int getDialogLayoutId() {
        // The portrait layout is used only when the app runs under one specific package name;
        // every other package gets the default layout.
        if (TextUtils.equals(getContext().getPackageName(), "com.navinfo.gw")) {
            return R.layout.dialog_mirror_progress_port;
        } else {
            return R.layout.dialog_mirror_progress;
        }
    }

    @Override
    public int getShadeColor() {
        int color = shadeColor;
        // Same -1 sentinel as the base class, but it falls back to the c_s1 theme color instead of
        // c_s.
        return color == -1 ? ThemeManager.get().getTheme(getContext()).color(R.color.c_s1) : color;
    }

    public void initView() {
        this.loadingRoot = findViewById(R.id.root_dialog_loading_view);
        // setElevation takes pixels, so this is 3 px rather than 3dp.
        if (loadingRoot != null)
            this.loadingRoot.setElevation(3);

        this.loadingImage = findViewById(R.id.view_loading_progress);
        this.msgView = findViewById(R.id.tv_msg);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        setContentView(getDialogLayoutId(), params);
        initView();
    }

    public void setContent(String message) {
        // Null or empty messages are ignored, leaving any earlier text in place.
        if (message != null && message.length() > 0) {
            msgView.setText(message);
        }
    }
}
