/*
 * Builds a title bar that switches between a plain title and a text field with a delete button
 * beside it, and keeps the soft keyboard from opening for that field. The constructor inflates the
 * layout, caches the child views, suppresses the keyboard and wires the buttons to listener
 * fields. Each handler reads its field at click time, so callers can set, replace or clear
 * listeners at any point. showDefault and showInput choose which half is visible, and
 * onThemeChanged reapplies colors and drawables from a Theme.
 */
package net.fennora.sytaren.common.base.mirror;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Method;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.GeneralUtil;

public class LayerPhoneTitleView extends LayerTitleView {

    /**
     * Null until set; while null, a back tap goes to the shared LayerManager's pressMirrorBack
     * instead.
     */
    private OnTitleBackClickListener backClickListener;
    private OnTitleActionClickListener deleteClickListener;
    /**
     * Fired on a long press of the delete button, separately from deleteClickListener.
     */
    private OnTitleActionClickListener deleteLongClickListener;

    private final ImageView backButton;
    private final EditText inputView;
    private final ImageView deleteButton;
    private final TextView titleView;
    private final View dividerView;

    public LayerPhoneTitleView(Context context) {
        this(context, null);
    }

    public LayerPhoneTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayerPhoneTitleView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layer_phone_title_view, this);
        this.backButton = (ImageView) findViewById(R.id.iv_back);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.inputView = (EditText) findViewById(R.id.et_input);
        this.deleteButton = (ImageView) findViewById(R.id.iv_delete);
        this.dividerView = findViewById(R.id.v_divider);


        // Must run after inputView has been looked up, because it acts on that field.
        disableSoftInputOnFocus(this.inputView);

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

        deleteButton.setOnClickListener(new OnSingleClickListener(0) {
            @Override
            public void onSingleClick(View v) {
                if (deleteClickListener != null) {
                    deleteClickListener.onActionClick(deleteButton);
                }
            }
        });
        // Returning true consumes the long press even when no listener is set, so Android does not
        // also deliver a click to the short-click handler afterwards.
        deleteButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (deleteLongClickListener != null) {
                    deleteLongClickListener.onActionClick(deleteButton);
                }
                return true;
            }
        });
    }

    /**
     * Hides the keyboard in two steps: it sets the top activity's whole window to always-hidden
     * soft input, then calls EditText's setShowSoftInputOnFocus(false) by reflection so that
     * focusing the field does not raise the keyboard. Any exception in this chain, such as a
     * failed method lookup, is printed and swallowed, so construction carries on. A failure in the
     * reflective step leaves the window mode already applied.
     */
    private void disableSoftInputOnFocus(EditText editText){

        try{

            ActivityStackManager.getInstance().getTopActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);

            Class<EditText> cls = EditText.class;

            Method setShowSoftInputOnFocus;

            setShowSoftInputOnFocus = cls .getMethod("setShowSoftInputOnFocus", boolean.class);

            setShowSoftInputOnFocus.setAccessible(true);

            setShowSoftInputOnFocus.invoke(editText, false);

        }catch(Exception e){e.printStackTrace();}

    }

    /**
     * Exposes the field so callers can change its text; showInput decides visibility from that
     * text.
     */
    public EditText getEditText() {
        return inputView;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        backButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_title_ic_back));
        titleView.setTextColor(theme.color(R.color.c_t12));
        inputView.setTextColor(theme.color(R.color.c_t1));
        deleteButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_tel_title_ic_backspace));
        dividerView.setBackgroundColor(theme.color(R.color.c_0));
        // The cursor drawable is themed as well, so the caret changes with the theme along with
        // the text color.
        GeneralUtil.setEditTextCursorDrawable(inputView , theme.drawable(getContext() , R.drawable.theme_edittext_cursor));
    }

    /**
     * Runs the same handler as a tap, so the choice between the listener and LayerManager still
     * applies.
     */
    public void performBack() {
        backButton.performClick();
    }

    public void setOnDeleteClickListener(OnTitleActionClickListener listener) {
        this.deleteClickListener = listener;
    }

    public void setOnDeleteLongClickListener(OnTitleActionClickListener listener) {
        this.deleteLongClickListener = listener;
    }

    public void setOnTitleBackClickListener(OnTitleBackClickListener listener) {
        this.backClickListener = listener;
    }

    /**
     * Resources.getString throws if resId is not a string resource.
     */
    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    /**
     * Null or empty titles are ignored and the previous text stays.
     */
    public void setTitle(String title) {
        if (title != null && title.length() > 0) {
            this.titleView.setText(title);
        }
    }

    /**
     * Shows only the title; the field keeps its text while it is hidden.
     */
    public void showDefault() {
        inputView.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * The field appears only while it holds text. For "12" the title hides and the field and
     * delete button show; for "" this falls back to showDefault.
     */
    public void showInput() {
        if (inputView.getText().length() > 0) {
            titleView.setVisibility(View.GONE);
            inputView.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            showDefault();
        }
    }

    /**
     * Selecting the TextView is what starts its marquee scrolling, provided the layout sets
     * marquee ellipsizing.
     */
    public void startTitleMarquee() {
        this.titleView.setSelected(true);
    }
}
