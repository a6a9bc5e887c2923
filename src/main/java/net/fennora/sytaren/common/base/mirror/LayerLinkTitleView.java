/*
 * A title bar with a back arrow, a title and a tappable link text, each taken from XML attributes
 * at construction. With no back listener set, a back tap calls pressMirrorBack on LayerManager's
 * phone implementation when the constructor's context is an Activity, and on LayerManager.get()
 * otherwise. A link tap goes to the link listener if one is set. onThemeChanged sets the title
 * colour and gives the link a pressed colour and a default colour.
 */
package net.fennora.sytaren.common.base.mirror;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeMode;

public class LayerLinkTitleView extends LayerTitleView{

    private final ImageView backButton;
    private final TextView titleView;
    private final TextView linkView;
    private final View dividerView;

    private OnTitleBackClickListener backClickListener;
    private OnTitleActionClickListener linkClickListener;

    public LayerLinkTitleView(Context context) {
        this(context, null);
    }

    public LayerLinkTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayerLinkTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layer_link_title_view, this);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LayerLinkTitleView);
        CharSequence title = a.getText(R.styleable.LayerLinkTitleView_titleName);
        CharSequence linkText = a.getText(R.styleable.LayerLinkTitleView_linkText);
        a.recycle();

        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        linkView = findViewById(R.id.tv_link);
        dividerView = findViewById(R.id.v_divider);

        // The context tested inside is the constructor argument captured by this anonymous class.
        backButton.setOnClickListener(new OnSingleClickListener(200) {
            @Override
            public void onSingleClick(View v) {
                if (backClickListener == null) {
                    // In an Activity, if getPhoneImpl() returns null, the tap does nothing.
                    if(context instanceof Activity){
                        LayerManagerImpl phoneImpl = LayerManager.get().getPhoneImpl();
                        if(phoneImpl != null){
                            phoneImpl.pressMirrorBack();
                        }
                    }else{
                        LayerManager.get().pressMirrorBack();
                    }
                } else {
                    backClickListener.onBackClick();
                }
            }
        });

        linkView.setOnClickListener(new OnSingleClickListener(200) {
            @Override
            public void onSingleClick(View v) {
                if (linkClickListener != null) {
                    linkClickListener.onActionClick(linkView);
                }
            }
        });

        // Absent attributes give null; the setters also skip empty strings, so the layout's own
        // text stays.
        if (title != null) {
            setTitle(title.toString());
        }
        if (linkText != null) {
            setLinkText(linkText.toString());
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        backButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_title_ic_back));
        titleView.setTextColor(theme.color(R.color.c_t12));

        // ColorStateList uses the first spec that matches, so the empty catch-all spec must come
        // last, or the pressed colour would never show.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        };
        int[] linkColors = new int[]{
                theme.color(R.color.c_navy_p),
                theme.color(R.color.c_navy)
        };

        linkView.setTextColor(new ColorStateList(states, linkColors));
        dividerView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onThemeModeChanged(ThemeMode mode) {
        super.onThemeModeChanged(mode);
    }

    public void performBack() {
        backButton.performClick();
    }

    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    public void setTitle(String title) {
        if (title != null && title.length() > 0) {
            titleView.setText(title);
        }
    }

    /**
     * Selecting the TextView starts scrolling only if the title's ellipsize is set to marquee.
     */
    public void startTitleMarquee() {
        titleView.setSelected(true);
    }

    public void setLinkText(int linkTextId) {
        setLinkText(getResources().getString(linkTextId));
    }

    /**
     * Null or empty input is ignored, so the link text cannot be cleared this way.
     */
    public void setLinkText(String linkText) {
        if (linkText != null && linkText.length() > 0) {
            linkView.setText(linkText);
        }
    }

    public void setOnTitleBackClickListener(OnTitleBackClickListener listener) {
        backClickListener = listener;
    }

    /**
     * With a null listener, link taps do nothing.
     */
    public void setOnLinkTextClickListener(OnTitleActionClickListener listener) {
        linkClickListener = listener;
    }
}
