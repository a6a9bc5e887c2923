/*
 * Builds a title bar that shows either a single title or a row of tabs, together with a back
 * button and two text buttons. The constructor reads the title, the button texts and the button
 * visibilities from XML attributes, wires clicks and tab selection to listener fields read at
 * event time, and then applies the attributes. setTitle with a list chooses between the plain
 * title and the tabs. onThemeChanged restyles every part including the tab text colors, and
 * onStatusBarDisplay adjusts the tab row's margins.
 */
package net.fennora.sytaren.common.base.mirror;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.L;

public class LayerTabTitleView extends LayerTitleView {

    private OnTitleBackClickListener backClickListener;
    private OnTitleActionClickListener action1ClickListener;
    private OnTitleActionClickListener action2ClickListener;
    private OnTabSelectedListener tabSelectedListener;

    private final ImageView backButton;
    private final TextView buttonView;
    private final TextView button2View;
    private final TabLayout tabLayout;
    private final TextView titleView;
    private final View dividerView;

    public LayerTabTitleView(Context context) {
        this(context, null);
    }

    public LayerTabTitleView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayerTabTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layer_tab_title_view, this);

        // Attributes come from the LayerButtonTitleView styleable set, so the XML for this view
        // uses that set's attribute names.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LayerButtonTitleView);

        CharSequence title = array.getText(R.styleable.LayerButtonTitleView_titleName);
        String buttonText = array.getString(R.styleable.LayerButtonTitleView_buttonText);
        array.getResourceId(R.styleable.LayerButtonTitleView_buttonBackground, 0);
        // Both buttons are gone unless the XML asks for them.
        int buttonVisibility = array.getInt(R.styleable.LayerButtonTitleView_buttonVisibility, View.GONE);
        String button2Text = array.getString(R.styleable.LayerButtonTitleView_button2Text);
        array.getResourceId(R.styleable.LayerButtonTitleView_button2Background, 0);
        int button2Visibility = array.getInt(R.styleable.LayerButtonTitleView_button2Visibility, View.GONE);

        array.recycle();

        this.backButton = (ImageView) findViewById(R.id.iv_back);
        this.tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.buttonView = (TextView) findViewById(R.id.tv_action);
        this.button2View = (TextView) findViewById(R.id.tv_action2);
        this.dividerView = findViewById(R.id.v_divider);

        backButton.setOnClickListener(new OnSingleClickListener(0) {
            @Override
            public void onSingleClick(View v) {
                if (backClickListener == null) {
                    LayerManager.get().pressMirrorBack();
                } else {
                    backClickListener.onBackClick();
                }
            }
        });
        // A selection is forwarded only when the tab has text and a listener is set; unselect and
        // reselect events are ignored.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                L.d("LayerTabTitleView", "onTabSelected() tab:" + tab);
                if (tab.getText() != null && tabSelectedListener != null) {
                    tabSelectedListener.onTabSelected(tabLayout, tab);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        buttonView.setOnClickListener(new OnSingleClickListener(0) {
            @Override
            public void onSingleClick(View v) {
                if (action1ClickListener != null) {
                    action1ClickListener.onActionClick(buttonView);
                }
            }
        });
        button2View.setOnClickListener(new OnSingleClickListener(0) {
            @Override
            public void onSingleClick(View v) {
                if (action2ClickListener != null) {
                    action2ClickListener.onActionClick(button2View);
                }
            }
        });

        // The attributes are applied after the views have been found, because these setters act on
        // them.
        if (title != null) {
            setTitle(title.toString());
        }

        // A missing buttonText leaves the layout's own text, since setButtonText ignores null and
        // empty strings.
        setButtonText(buttonText);
        setButtonVisibility(buttonVisibility);
        setButton2Text(button2Text);
        setButton2Visibility(button2Visibility);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        backButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_title_ic_back));
        titleView.setTextColor(theme.color(R.color.c_t12));
        dividerView.setBackgroundColor(Color.TRANSPARENT);
        buttonView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_navi_button));
        buttonView.setTextColor(theme.color(R.color.c_t3));
        button2View.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_set_app_orientation));
        button2View.setTextColor(theme.color(R.color.c_t4));
        tabLayout.setSelectedTabIndicatorColor(theme.color(R.color.c_navy));
        // ColorStateList picks the first state set that matches, so the selected state must come
        // first. The empty set matches every state and serves as the color for unselected tabs.
        tabLayout.setTabTextColors(new ColorStateList(
                new int[][]{
                        ConstraintLayout.SELECTED_STATE_SET,
                        ConstraintLayout.EMPTY_STATE_SET,
                },
                new int[]{
                        theme.color(R.color.c_t1),
                        theme.color(R.color.c_t2),
                }));
    }

    @Override
    public void onStatusBarDisplay(boolean show) {
        super.onStatusBarDisplay(show);
        // The cast requires the tab row's params to be margin params. A shown status bar gives 0
        // top and bottom margins and a hidden one gives 8dp each; setLayoutParams makes the new
        // margins take effect.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tabLayout.getLayoutParams();
        int margin = show ? 0 : DimenUtil.dp2PixelSize(getContext(), 8);
        layoutParams.topMargin = margin;
        layoutParams.bottomMargin = margin;
        tabLayout.setLayoutParams(layoutParams);
    }

    public void performBack() {
        backButton.performClick();
    }

    public void performButton() {
        buttonView.performClick();
    }

    public void performButton2() {
        button2View.performClick();
    }

    /**
     * A null drawable is ignored and the current background stays.
     */
    public void setButton2Background(Drawable drawable) {
        if (drawable != null) {
            button2View.setBackground(drawable);
        }
    }

    /**
     * AppCompatResources resolves the id, and a null result leaves the background unchanged.
     */
    public void setButton2Background(int resId) {
        Drawable drawable = AppCompatResources.getDrawable(getContext(), resId);
        if (drawable != null) {
            setButton2Background(drawable);
        }
    }

    /**
     * Unlike setButtonText, null or empty text is applied and clears the label.
     */
    public void setButton2Text(String title) {
        button2View.setText(title);
    }

    public void setButton2TextColor(int color) {
        button2View.setTextColor(color);
    }

    public void setButton2Visibility(int visibility) {
        setButtonVisibility(button2View, visibility);
    }

    public void setButtonBackground(Drawable drawable) {
        if (drawable != null) {
            buttonView.setBackground(drawable);
        }
    }

    public void setButtonBackground(int resId) {
        Drawable drawable = AppCompatResources.getDrawable(getContext(), resId);
        if (drawable != null) {
            setButtonBackground(drawable);
        }
    }

    /**
     * Null or empty text is ignored and the current label stays.
     */
    public void setButtonText(String title) {
        if (title != null && title.length() > 0) {
            this.buttonView.setText(title);
        }
    }

    public void setButtonVisibility(int visibility) {
        setButtonVisibility(buttonView, visibility);
    }

    /**
     * Public helper that sets the visibility of either button, or of any other TextView passed in.
     */
    public void setButtonVisibility(TextView tv, int visibility) {
        tv.setVisibility(visibility);
    }

    public void setOnButton2ClickListener(OnTitleActionClickListener listener) {
        this.action2ClickListener = listener;
    }

    public void setOnButtonClickListener(OnTitleActionClickListener listener) {
        this.action1ClickListener = listener;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    public void setOnTitleBackClickListener(OnTitleBackClickListener listener) {
        this.backClickListener = listener;
    }

    /**
     * Null is ignored. A list with one entry shows the plain title and hides the tab row. Any
     * other size, including zero, hides the title and shows the tab row; an empty list leaves that
     * row visible without adding any tabs.
     */
    public void setTitle(List<String> titleList) {
        if (null == titleList) {
            return;
        }
        if (titleList.size() == 1) {
            titleView.setText(titleList.get(0));
            tabLayout.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        } else {
            for (int i = 0; i < titleList.size(); i++) {
                String title = titleList.get(i);
                // Tabs are inserted at positions 0 to n-1 and existing tabs are not removed, so a
                // second call places the new tabs ahead of the old ones. When the row starts
                // empty, TabLayout selects the first tab added, and that selection reaches
                // tabSelectedListener if a listener is already set.
                tabLayout.addTab(tabLayout.newTab().setText(title), i);
            }
            tabLayout.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Used for the XML title; null or empty text leaves the current title.
     */
    private void setTitle(String title) {
        if (title != null && title.length() > 0) {
            this.titleView.setText(title);
        }
    }
}
