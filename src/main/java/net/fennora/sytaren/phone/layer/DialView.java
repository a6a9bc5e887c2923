/*
 * Dial keypad that forwards each key press to a DiaviewCallback. It inflates a landscape or
 * portrait layout, chosen by OrientationManager, when it is built. A digit key sends the text
 * shown on it, the star key sends a literal "*", and the dial button calls dial(). The callback
 * must be set before the first press because the listener does not check it for null. Theme
 * changes recolor every key and the dial button.
 */
package net.fennora.sytaren.phone.layer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Arrays;
import java.util.List;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.phone.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.OutlineProvider;

public class DialView extends ConstraintLayout {

    private ImageView searchDialView;
    private View dialButton;
    private ImageView starView;

    /**
     * The ids of the keys whose own text is the character they send. The star key is not in this
     * list because it is an ImageView.
     */
    private final static List<Integer> numberViewIds = Arrays.asList(
            R.id.tv_phone_dial_num1,
            R.id.tv_phone_dial_num2,
            R.id.tv_phone_dial_num3,
            R.id.tv_phone_dial_num4,
            R.id.tv_phone_dial_num5,
            R.id.tv_phone_dial_num6,
            R.id.tv_phone_dial_num7,
            R.id.tv_phone_dial_num8,
            R.id.tv_phone_dial_num9,
            R.id.tv_phone_dial_numzero,
            R.id.tv_phone_dial_numjing
    );

    private DiaviewCallback callback;

    /**
     * The star is checked first because its view has no text to read. The instanceof check ensures
     * only views with text are read.
     */
    private final OnSingleClickListener clickListener = new OnSingleClickListener(0) {
        @Override
        public void onSingleClick(View v) {
            int id = v.getId();
            if(id == R.id.tv_phone_dial_numstar) {
                callback.addSingleDialCharacter("*");
            } else if (v instanceof TextView && numberViewIds.contains(id)) {
                callback.addSingleDialCharacter(((TextView) v).getText().toString());
            } else if(id == R.id.rl_dail_button) {
                callback.dial();
            }
        }
    };

    public DialView(Context context) {
        this(context, null);
    }

    public DialView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both layouts must contain every id looked up below, because findViewById results are
        // used without null checks.
        int layout = OrientationManager.get().isLand(getContext()) ? R.layout.layer_dial_layout_land : R.layout.layer_dial_layout;
        inflate(context, layout, this);
        initViews();
        initDigitButtons();
    }

    private void initViews() {
        dialButton = findViewById(R.id.rl_dail_button);
        searchDialView = findViewById(R.id.iv_phone_dial_search_dial);
        starView = findViewById(R.id.tv_phone_dial_numstar);
    }

    /**
     * Each digit key and the star key get the shared listener and a rounded clip with radius r_3.
     * The dial button only gets the listener.
     */
    private void initDigitButtons() {
        // number keys
        for (Integer id : numberViewIds) {
            View view = findViewById(id);
            view.setOnClickListener(clickListener);
            OutlineProvider.clipRoundRect(view, getResources().getDimension(R.dimen.r_3));
        }
        // star key
        starView.setOnClickListener(clickListener);
        OutlineProvider.clipRoundRect(starView, getResources().getDimension(R.dimen.r_3));
        dialButton.setOnClickListener(clickListener);
    }

    public void onThemeChanged(Theme theme) {
        dialButton.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_dial));
        searchDialView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_tel_btn_ic_dial));
        // number keys
        for (Integer id : numberViewIds) {
            // Casts each digit key to TextView, so every id in numberViewIds must be a TextView in
            // both layouts.
            TextView tv = findViewById(id);
            tv.setTextColor(theme.color(R.color.c_t1));
            tv.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_dial_number));
        }
        // The star is an ImageView, so it is tinted with a color filter instead of a text color.
        starView.setColorFilter(theme.color(R.color.c_t1));
        starView.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_dial_number));
    }

    public void setDialViewCallback(DiaviewCallback callback) {
        this.callback = callback;
    }

    /**
     * The interface name is kept as it stands because implementers refer to it.
     */
    public interface DiaviewCallback {
        /**
         * Adds a single dial character.
         *
         * @param str
         */
        void addSingleDialCharacter(String str);

        void dial();
    }
}
