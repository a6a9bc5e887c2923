/*
 * A MirrorToast that shows one line of text in a wrap-content view. The view is centred
 * horizontally and sits 80 dp above the bottom edge. onCreate inflates the layout and finds the
 * TextView. setText and setTheme therefore work only after onCreate has run; before that, textView
 * is null.
 */
package net.fennora.sytaren.common.base.mirror;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.OrientationManager;

public class VirtualMapStandardToast extends MirrorToast {

    private TextView textView;

    @Override
    public void onCreate() {
        super.onCreate();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // For example, at density 1.5, 80 dp becomes 120 px.
        params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());

        setContentView(R.layout.mirrot_toast, params);
        textView = (TextView) findViewById(R.id.tv_toast);
        if (OrientationManager.isSimpleLayout()) {
            // With COMPLEX_UNIT_PX, applyDimension returns the value unchanged. setTextSize(float)
            // reads it as sp, so the text is 20 sp in the simple layout and 14 sp otherwise.
            textView.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 20, getResources().getDisplayMetrics()));
        } else {
            textView.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 14, getResources().getDisplayMetrics()));
        }
        // The int cast truncates. At density 1.5, 18 dp gives 27 px and 10 dp gives 15 px.
        int hPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
        int vPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        textView.setPadding(hPadding, vPadding, hPadding, vPadding);
    }

    public VirtualMapStandardToast(ToastContainer container) {
        super(container);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    public void setText(String text) {
        this.textView.setText(text);
    }

    /**
     * Always sets white text on the same drawable background, whatever theme is passed.
     */
    public void setTheme(Theme theme) {
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundResource(R.drawable.virtual_toast_bg);
    }


    @Override
    public String toString() {
        return super.toString() + "VirtualMapStandardToast{" +
                "vToast=" + textView +
                '}';
    }
}
