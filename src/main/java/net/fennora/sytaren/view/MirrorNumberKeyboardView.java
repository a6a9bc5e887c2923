/*
 * Lays out a numeric keypad as a fixed grid of three columns and four rows: keys 1 to 9 fill the
 * first three rows, 0 sits bottom left and the delete button spans the other two columns.
 * onMeasure gives every key the same size from the available space minus padding and spacing, and
 * onLayout then places each child at its measured size row by row. Taps go to an OnActionListener
 * as digit strings or delete events, and the static helpers apply such events to an EditText by
 * inserting or removing text around its cursor. Colours and backgrounds are set only when
 * onThemeChange is called.
 */
package net.fennora.sytaren.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.lang.reflect.Method;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.L;

public class MirrorNumberKeyboardView extends ViewGroup {

    private TextView digitKey0;
    private TextView digitKey1;
    private TextView digitKey2;
    private TextView digitKey3;
    private TextView digitKey4;
    private TextView digitKey5;
    private TextView digitKey6;
    private TextView digitKey7;
    private TextView digitKey8;
    private TextView digitKey9;
    private ImageView deleteButton;
    /**
     * Gap in pixels between keys, both across and down; stays 0 when no attributes are given or
     * the spacing attribute is absent.
     */
    private int spacing;

    private OnActionListener actionListener;

    public MirrorNumberKeyboardView(Context context) {
        this(context, null);
    }

    public MirrorNumberKeyboardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MirrorNumberKeyboardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating into this makes the layout's views children of this ViewGroup, so initViews
        // can find them and onMeasure and onLayout must size and place them.
        inflate(context, R.layout.layer_number_keyboard, this);
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MirrorNumberKeyboardView);
            spacing = typedArray.getDimensionPixelSize(R.styleable.MirrorNumberKeyboardView_spacing, 0);
        }

        initViews();
    }

    private void initViews() {
        digitKey1 = findViewById(R.id.tv_number1);
        digitKey2 = findViewById(R.id.tv_number2);
        digitKey3 = findViewById(R.id.tv_number3);
        digitKey4 = findViewById(R.id.tv_number4);
        digitKey5 = findViewById(R.id.tv_number5);
        digitKey6 = findViewById(R.id.tv_number6);
        digitKey7 = findViewById(R.id.tv_number7);
        digitKey8 = findViewById(R.id.tv_number8);
        digitKey9 = findViewById(R.id.tv_number9);
        digitKey0 = findViewById(R.id.tv_number0);
        deleteButton = findViewById(R.id.iv_delete);

        // The trimmed label text of the tapped key is what gets sent, so each key's text decides
        // what it enters.
        OnSingleClickListener digitKeyClickListener = new OnSingleClickListener(0) {
            @Override
            public void onSingleClick(View v) {
                if (v instanceof TextView) {
                    String digitStr = ((TextView) v).getText().toString().trim();
                    if (null != actionListener) actionListener.onNumberClick(digitStr);
                }
            }
        };

        digitKey1.setOnClickListener(digitKeyClickListener);
        digitKey2.setOnClickListener(digitKeyClickListener);
        digitKey3.setOnClickListener(digitKeyClickListener);
        digitKey4.setOnClickListener(digitKeyClickListener);
        digitKey5.setOnClickListener(digitKeyClickListener);
        digitKey6.setOnClickListener(digitKeyClickListener);
        digitKey7.setOnClickListener(digitKeyClickListener);
        digitKey8.setOnClickListener(digitKeyClickListener);
        digitKey9.setOnClickListener(digitKeyClickListener);
        digitKey0.setOnClickListener(digitKeyClickListener);

        OnSingleClickListener deleteButtonOnClickListener = new OnSingleClickListener(0) {
            @Override
            public void onSingleClick(View v) {
                if (null != actionListener) actionListener.onDeleteClick();
            }
        };

        // Returning true consumes the long press, so the ordinary delete click does not also fire
        // when the finger lifts.
        OnLongClickListener deleteButtonOnLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (null != actionListener) actionListener.onDeleteLongClick();
                return true;
            }
        };

        deleteButton.setOnClickListener(deleteButtonOnClickListener);
        deleteButton.setOnLongClickListener(deleteButtonOnLongClickListener);

    }

    /**
     * Stops the system keyboard from opening for this field so the keypad is the input; it does
     * nothing when the field's context is not an Activity or the Activity has no window.
     */
    public static void hideEditTextKeyboard(EditText editText) {
        final Context context = editText.getContext();
        if (!(context instanceof Activity)) return;
        final Window window = ((Activity) (context)).getWindow();
        if (null == window) return;
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            // Called through reflection, so a lookup or invoke failure is caught and logged,
            // leaving only the window mode change in effect.
            final Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(editText, false);
        } catch (final Exception e) {
            L.e("NumberKeyboardView", e);
        }
    }

    /**
     * Removes the character before the cursor. Example: text 1234 with the cursor at 3 gives begin
     * 12 and end 4, so the text becomes 124 and the cursor moves to 2. Returns early on empty text
     * or a cursor at the start.
     */
    public static void onDeleteClick(EditText editText) {
        final String editStr = editText.getText().toString().trim();
        int length = editStr.length();
        if (length < 1) return;
        int endIndex = editText.getSelectionEnd();
        if (endIndex < 1) return;
        String beginStr = editStr.substring(0, endIndex - 1);
        String endStr = editStr.substring(endIndex, length);
        L.p("NumberKeyboardView", "beginStr:" + beginStr + " endStr:" + endStr);
        editText.setText(String.format("%s%s", beginStr, endStr));
        editText.setSelection(endIndex - 1);
    }

    /**
     * Clears the whole field; a null field is ignored.
     */
    public static void onDeleteLongClick(EditText editText) {
        if (null != editText) editText.setText("");
    }

    /**
     * Inserts numberStr at the cursor only while the trimmed text is shorter than maxLen. Example:
     * 12|34 with maxLen 6 and numberStr 5 becomes 12534 with the cursor at 3; at length 6 the tap
     * is ignored.
     */
    public static void onNumberClick(EditText editText, int maxLen, String numberStr) {
        final String editStr = editText.getText().toString().trim();
        int length = editStr.length();
        if (length < maxLen) {
            int endIndex = editText.getSelectionEnd();
            String beginStr = editStr.substring(0, endIndex);
            String endStr = editStr.substring(endIndex, length);
            L.p("NumberKeyboardView", "beginStr:" + beginStr + " endStr:" + endStr);
            editText.setText(String.format("%s%s%s", beginStr, numberStr, endStr));
            // The cursor advances by one, which lands it just after numberStr when that is a
            // single character.
            editText.setSelection(endIndex + 1);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every key is placed with digitKey1's measured size, which onMeasure makes the same for
        // all ten digit keys.
        int currentX = getPaddingLeft();
        int currentY = getPaddingTop();
        int childWidth = digitKey1.getMeasuredWidth();
        int childHeight = digitKey1.getMeasuredHeight();
        int currentChildRight = currentX + childWidth;
        int currentChildBottom = currentY + childHeight;
        L.e("NumberKeyboardView", "left:" + currentX + " top:" + currentY + " right:" + currentChildRight + " bottom:" + currentChildBottom);
        digitKey1.layout(currentX, currentY, currentChildRight, currentChildBottom);

        // Each next key in a row starts spacing pixels right of the previous key's right edge.
        currentX = digitKey1.getRight() + spacing;
        currentChildRight = currentX + childWidth;
        digitKey2.layout(currentX, currentY, currentChildRight, currentChildBottom);

        currentX = digitKey2.getRight() + spacing;
        currentChildRight = currentX + childWidth;
        digitKey3.layout(currentX, currentY, currentChildRight, currentChildBottom);

        // Second row: back to the left padding, one key height plus spacing lower than the first.
        currentX = getPaddingLeft();
        currentY = currentChildBottom + spacing;
        currentChildRight = currentX + childWidth;
        currentChildBottom = currentY + childHeight;
        digitKey4.layout(currentX, currentY, currentChildRight, currentChildBottom);

        currentX = digitKey4.getRight() + spacing;
        currentChildRight = currentX + childWidth;
        digitKey5.layout(currentX, currentY, currentChildRight, currentChildBottom);

        currentX = digitKey5.getRight() + spacing;
        currentChildRight = currentX + childWidth;
        digitKey6.layout(currentX, currentY, currentChildRight, currentChildBottom);

        currentX = getPaddingLeft();
        // The third and fourth rows move both top and bottom down by childHeight plus spacing, so
        // every row keeps the same height.
        currentY = currentY + childHeight + spacing;
        currentChildRight = currentX + childWidth;
        currentChildBottom = currentChildBottom + childHeight + spacing;
        digitKey7.layout(currentX, currentY, currentChildRight, currentChildBottom);

        currentX = digitKey7.getRight() + spacing;
        currentChildRight = currentX + childWidth;
        digitKey8.layout(currentX, currentY, currentChildRight, currentChildBottom);

        currentX = digitKey8.getRight() + spacing;
        currentChildRight = currentX + childWidth;
        digitKey9.layout(currentX, currentY, currentChildRight, currentChildBottom);

        currentX = getPaddingLeft();
        currentY = currentY + childHeight + spacing;
        currentChildRight = currentX + childWidth;
        currentChildBottom = currentChildBottom + childHeight + spacing;
        digitKey0.layout(currentX, currentY, currentChildRight, currentChildBottom);
        // The delete button follows 0 in the bottom row, taking the width onMeasure gave it and
        // that row's top and bottom.
        currentX = digitKey0.getRight() + spacing;
        currentChildRight = currentX + deleteButton.getMeasuredWidth();
        deleteButton.layout(currentX, currentY, currentChildRight, currentChildBottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Key sizes come only from the spec sizes, so the keyboard relies on its parent giving it
        // a definite width and height.
        float totalWidth = MeasureSpec.getSize(widthMeasureSpec);
        float totalHeight = MeasureSpec.getSize(heightMeasureSpec);

        L.e("NumberKeyboardView", "onMeasure() -> width:" + totalWidth + " height:" + totalHeight + " childrenSpace:" + spacing);

        float keyWidth = totalWidth - getPaddingLeft() - getPaddingRight();
        // Three columns share the width after two gaps and four rows share the height after three
        // gaps. Example: width 330, no padding, spacing 15 gives keys (330 - 30) / 3 = 100 wide;
        // height 460 gives (460 - 45) / 4 = 103.75, cut to 103.
        keyWidth = (keyWidth - spacing * 2) / 3;
        float keyHeight = totalHeight - getPaddingTop() - getPaddingBottom();
        keyHeight = (keyHeight - spacing * 3) / 4;

        int childWidthSpec = MeasureSpec.makeMeasureSpec((int) keyWidth, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec((int) keyHeight, MeasureSpec.EXACTLY);

        digitKey1.measure(childWidthSpec, childHeightSpec);
        digitKey2.measure(childWidthSpec, childHeightSpec);
        digitKey3.measure(childWidthSpec, childHeightSpec);
        digitKey4.measure(childWidthSpec, childHeightSpec);
        digitKey5.measure(childWidthSpec, childHeightSpec);
        digitKey6.measure(childWidthSpec, childHeightSpec);
        digitKey7.measure(childWidthSpec, childHeightSpec);
        digitKey8.measure(childWidthSpec, childHeightSpec);
        digitKey9.measure(childWidthSpec, childHeightSpec);
        digitKey0.measure(childWidthSpec, childHeightSpec);

        // The delete button spans two columns plus the gap between them: 100 * 2 + 15 = 215 in the
        // example above, with the same height as a key.
        childWidthSpec = MeasureSpec.makeMeasureSpec((int) (keyWidth * 2 + spacing), MeasureSpec.EXACTLY);
        deleteButton.measure(childWidthSpec, childHeightSpec);

        // The base call only records this view's own measured size from the specs; the children
        // keep the sizes just set.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * All ten digit keys get the same text colour and background; the delete button gets that
     * background plus its icon.
     */
    public void onThemeChange(Theme theme) {
        digitKey1.setTextColor(theme.color(R.color.c_t1));
        digitKey1.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_mirror_keyboard_stroke_item));

        digitKey2.setTextColor(theme.color(R.color.c_t1));
        digitKey2.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_mirror_keyboard_stroke_item));

        digitKey3.setTextColor(theme.color(R.color.c_t1));
        digitKey3.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_mirror_keyboard_stroke_item));

        digitKey4.setTextColor(theme.color(R.color.c_t1));
        digitKey4.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_mirror_keyboard_stroke_item));

        digitKey5.setTextColor(theme.color(R.color.c_t1));
        digitKey5.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_mirror_keyboard_stroke_item));

        digitKey6.setTextColor(theme.color(R.color.c_t1));
        digitKey6.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_mirror_keyboard_stroke_item));

        digitKey7.setTextColor(theme.color(R.color.c_t1));
        digitKey7.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_mirror_keyboard_stroke_item));

        digitKey8.setTextColor(theme.color(R.color.c_t1));
        digitKey8.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_mirror_keyboard_stroke_item));

        digitKey9.setTextColor(theme.color(R.color.c_t1));
        digitKey9.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_mirror_keyboard_stroke_item));

        digitKey0.setTextColor(theme.color(R.color.c_t1));
        digitKey0.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_mirror_keyboard_stroke_item));


        deleteButton.setBackground(theme.drawable(getContext(),R.drawable.theme_bg_mirror_keyboard_stroke_item));
        deleteButton.setImageDrawable(theme.drawable(getContext(),R.drawable.theme_ivi_personal_kayboard_backpack));
    }

    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Delivers raw keypad events; the static methods of the same names turn each of them into an
     * edit on an EditText.
     */
    public interface OnActionListener {
        void onNumberClick(String numberStr);

        void onDeleteClick();

        void onDeleteLongClick();
    }
}
