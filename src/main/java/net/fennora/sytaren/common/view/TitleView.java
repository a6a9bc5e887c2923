package net.fennora.sytaren.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fennora.sytaren.common.R;

/**
 * Plain page title bar of the phone screens: a back button, the title text and an optional help
 * button, set up with {@link #initArguments(TitleArguments, TitleActionListener)}.
 */
public class TitleView extends LinearLayout {

    /** Clicks on the title bar. */
    public static class TitleActionListener {
        /**
         * Empty defaults let callers override only the clicks they need.
         */
        public void onClickBack() {
        }

        public void onClickHelp() {
        }
    }

    /** What the title bar shows. */
    public static class TitleArguments {
        private int titleTextRes;
        private String titleText;
        /**
         * The help button shows unless turned off.
         */
        private boolean helpShow = true;

        public void setTitleTextRes(int titleTextRes) {
            this.titleTextRes = titleTextRes;
        }

        public void setTitleText(String titleText) {
            this.titleText = titleText;
        }

        public void setHelpShow(boolean helpShow) {
            this.helpShow = helpShow;
        }
    }

    private final ImageView backView;
    private final TextView titleView;
    private final TextView helpView;
    private TitleActionListener listener;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 48 dp sets both the bar's minimum height and the square back and help slots. At density
        // 3.0 this is 144 px.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMinimumHeight(size);

        backView = new ImageView(context);
        backView.setImageResource(R.drawable.common_back_selector);
        backView.setScaleType(ImageView.ScaleType.CENTER);
        backView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Clicks before initArguments, or with a null listener, do nothing.
                if (listener != null) listener.onClickBack();
            }
        });
        addView(backView, new LayoutParams(size, size));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        // Width 0 with weight 1 gives the title all the space between the two equal squares, so
        // centered text is centered on the bar.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        helpView = new TextView(context);
        helpView.setText("?");
        helpView.setGravity(Gravity.CENTER);
        helpView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (listener != null) listener.onClickHelp();
            }
        });
        addView(helpView, new LayoutParams(size, size));
    }

    public void initArguments(TitleArguments arguments, TitleActionListener listener) {
        this.listener = listener;
        // titleText wins over titleTextRes, and a resource id of 0 counts as unset. With neither,
        // the previous text stays.
        if (arguments.titleText != null) {
            titleView.setText(arguments.titleText);
        } else if (arguments.titleTextRes != 0) {
            titleView.setText(arguments.titleTextRes);
        }
        // INVISIBLE rather than GONE keeps the right slot, so the title stays centered without the
        // help button.
        helpView.setVisibility(arguments.helpShow ? VISIBLE : INVISIBLE);
    }

    public String getTitleText() {
        return titleView.getText().toString();
    }
}
