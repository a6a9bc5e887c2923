/*
 * A ViewGroup that inflates ten digit keys and a delete key and lays them out itself as three
 * columns and four rows. onMeasure sizes the cells from the space left after padding and gaps, and
 * onLayout places them row by row from those measured sizes. The delete key spans the two columns
 * beside 0. Key presses go to a single OnActionListener. Static helpers apply the same actions at
 * an EditText's cursor, and one of them stops the system keyboard for that field.
 */
package net.fennora.sytaren.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Method;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.L;

public class NumberKeyboardView extends ViewGroup {
    /**
     * Bound once in the constructor and read directly by onMeasure, onLayout and onThemeChange, so
     * the inflated layout must contain every one of these ids.
     */
    private TextView button1, button2, button3, button4, button5,
            button6, button7, button8, button9, button0;
    private View deleteView;
    /**
     * Pixel gap between cells, used both across and down, taken from the x24 dimension.
     */
    private int childSpacing;
    /**
     * Null until setActionListener is called, and key presses are ignored while it is null.
     */
    private OnActionListener actionListener;

    public NumberKeyboardView(Context context) {
        this(context, null);
    }

    public NumberKeyboardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaches the inflated children to this view; bindViews needs them in place before it can
        // look them up.
        inflate(context, R.layout.layout_number_keyboard, this);
        childSpacing = (int) getResources().getDimension(R.dimen.x24);
        bindViews();
    }

    private void bindViews() {
        button1 = findViewById(R.id.tv_number1);
        button2 = findViewById(R.id.tv_number2);
        button3 = findViewById(R.id.tv_number3);
        button4 = findViewById(R.id.tv_number4);
        button5 = findViewById(R.id.tv_number5);
        button6 = findViewById(R.id.tv_number6);
        button7 = findViewById(R.id.tv_number7);
        button8 = findViewById(R.id.tv_number8);
        button9 = findViewById(R.id.tv_number9);
        button0 = findViewById(R.id.tv_number0);
        deleteView = findViewById(R.id.iv_delete);
        OnSingleClickListener numberListener = new OnSingleClickListener(0) {
            @Override
            public void onSingleClick(View view) {
                if (view instanceof TextView) {
                    // The key's own trimmed label is the text passed on, so the layout's labels
                    // decide what gets inserted.
                    String number = ((TextView) view).getText().toString().trim();
                    if (actionListener != null) {
                        actionListener.onNumberClick(number);
                    }
                }
            }
        };
        button1.setOnClickListener(numberListener);
        button2.setOnClickListener(numberListener);
        button3.setOnClickListener(numberListener);
        button4.setOnClickListener(numberListener);
        button5.setOnClickListener(numberListener);
        button6.setOnClickListener(numberListener);
        button7.setOnClickListener(numberListener);
        button8.setOnClickListener(numberListener);
        button9.setOnClickListener(numberListener);
        button0.setOnClickListener(numberListener);
        OnSingleClickListener deleteListener = new OnSingleClickListener(0) {
            @Override
            public void onSingleClick(View view) {
                if (actionListener != null) {
                    actionListener.onDeleteClick();
                }
            }
        };
        View.OnLongClickListener deleteLongListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (actionListener != null) {
                    actionListener.onDeleteLongClick();
                }
                // Returning true consumes the long press, so the platform does not also run the
                // click listener when the finger lifts.
                return true;
            }
        };
        deleteView.setOnClickListener(deleteListener);
        deleteView.setOnLongClickListener(deleteLongListener);
    }

    /**
     * Acts only when the field's context is an Activity that has a window. It keeps the soft input
     * state always hidden and calls setShowSoftInputOnFocus(false) by reflection, so focusing the
     * field does not raise the system keyboard. A reflection failure is logged and ignored.
     */
    public static void hideEditTextKeyboard(EditText editText) {
        Context context = editText.getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Window window = activity.getWindow();
            if (window != null) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                try {
                    // hide keyboard
                    Method setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                    setShowSoftInputOnFocus.setAccessible(true);
                    setShowSoftInputOnFocus.invoke(editText, false);
                } catch (Exception e) {
                    L.e("NumberKeyboardView", e);
                }
            }
        }
    }

    /**
     * Removes the character just before the cursor and moves the cursor back by one. For "1234"
     * with the cursor at 3, this gives "12" + "4" = "124" with the cursor at 2. Nothing happens on
     * empty text or with the cursor at 0. The cursor index is applied to the trimmed text.
     */
    public static void onDeleteClick(EditText editText) {
        String text = editText.getText().toString().trim();
        int length = text.length();
        if (length >= 1) {
            int index = editText.getSelectionEnd();
            if (index >= 1) {
                String beginStr = text.substring(0, index - 1);
                String endStr = text.substring(index, length);
                L.p("NumberKeyboardView", "beginStr:" + beginStr + " endStr:" + endStr);
                editText.setText(String.format("%s%s", beginStr, endStr));
                editText.setSelection(index - 1);
            }
        }
    }

    /**
     * Clears the whole field; a null EditText is ignored.
     */
    public static void onDeleteLongClick(EditText editText) {
        if (editText != null) {
            editText.setText("");
        }
    }

    /**
     * Inserts the number at the cursor only while the trimmed length is below maxLength. For "12"
     * with the cursor at 1 and "5", this gives "152" with the cursor at 2. At maxLength the press
     * is dropped. The cursor moves by one, which matches single-character labels.
     */
    public static void onNumberClick(EditText editText, int maxLength, String number) {
        String text = editText.getText().toString().trim();
        int length = text.length();
        if (length < maxLength) {
            int index = editText.getSelectionEnd();
            String beginStr = text.substring(0, index);
            String endStr = text.substring(index, length);
            L.p("NumberKeyboardView", "beginStr:" + beginStr + " endStr:" + endStr);
            editText.setText(String.format("%s%s%s", beginStr, number, endStr));
            editText.setSelection(index + 1);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        /// 第一排
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = button1.getMeasuredWidth();
        int height = button1.getMeasuredHeight();
        int right = left + width;
        int bottom = top + height;
        L.e("NumberKeyboardView", "left:" + left + " top:" + top + " right:" + right + " bottom:" + bottom);
        button1.layout(left, top, right, bottom);
        left = button1.getRight() + childSpacing;
        right = left + width;
        button2.layout(left, top, right, bottom);
        left = button2.getRight() + childSpacing;
        right = left + width;
        button3.layout(left, top, right, bottom);

        /// 第二排
        top = top + height + childSpacing;
        bottom = bottom + height + childSpacing;
        left = getPaddingLeft();
        right = left + width;
        button4.layout(left, top, right, bottom);
        left = button4.getRight() + childSpacing;
        right = left + width;
        button5.layout(left, top, right, bottom);
        left = button5.getRight() + childSpacing;
        right = left + width;
        button6.layout(left, top, right, bottom);

        /// 第三排
        top = top + height + childSpacing;
        bottom = bottom + height + childSpacing;
        left = getPaddingLeft();
        right = left + width;
        button7.layout(left, top, right, bottom);
        left = button7.getRight() + childSpacing;
        right = left + width;
        button8.layout(left, top, right, bottom);
        left = button8.getRight() + childSpacing;
        right = left + width;
        button9.layout(left, top, right, bottom);

        /// 第四排
        top = top + height + childSpacing;
        bottom = bottom + height + childSpacing;
        left = getPaddingLeft();
        right = left + width;
        button0.layout(left, top, right, bottom);
        left = button0.getRight() + childSpacing;
        // The delete key uses its own measured width, which is two cells plus one gap, so it ends
        // at the third column's right edge.
        int deleteWidth = deleteView.getMeasuredWidth();
        right = left + deleteWidth;
        deleteView.layout(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // After padding, the width is split into 3 cells with 2 gaps and the height into 4 cells
        // with 3 gaps. For a 1020 px width with a 24 px gap, each cell is (1020 - 48) / 3 = 324
        // and the delete key is 2 * 324 + 24 = 672. Values are truncated to int.
        float parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        float parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        L.e("NumberKeyboardView", "onMeasure() -> width:" + parentWidth + " height:" + parentHeight + " childrenSpace:" +childSpacing);
        float normalChildWidth = (parentWidth - getPaddingLeft() - getPaddingRight() - ((float)2 * childSpacing)) / 3;
        float normalChildHeight = (parentHeight - getPaddingTop() - getPaddingBottom() - ((float)3 * childSpacing)) / 4;
        float longChildWidth = 2 * normalChildWidth + childSpacing;
        float longChildHeight = normalChildHeight;
        int widthSpec = MeasureSpec.makeMeasureSpec((int) normalChildWidth, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec((int) normalChildHeight, MeasureSpec.EXACTLY);
        int longWidthSpec = MeasureSpec.makeMeasureSpec((int) longChildWidth, MeasureSpec.EXACTLY);
        int longHeightSpec = MeasureSpec.makeMeasureSpec((int) longChildHeight, MeasureSpec.EXACTLY);
        button1.measure(widthSpec, heightSpec);
        button2.measure(widthSpec, heightSpec);
        button3.measure(widthSpec, heightSpec);
        button4.measure(widthSpec, heightSpec);
        button5.measure(widthSpec, heightSpec);
        button6.measure(widthSpec, heightSpec);
        button7.measure(widthSpec, heightSpec);
        button8.measure(widthSpec, heightSpec);
        button9.measure(widthSpec, heightSpec);
        button0.measure(widthSpec, heightSpec);
        deleteView.measure(longWidthSpec, longHeightSpec);
        // The default measure then takes this view's own size from the incoming specs, since the
        // children have already been measured to fill it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void onThemeChange(@NonNull Theme theme) {
        // Gives all eleven keys the theme's keyboard key background, calling theme.drawable once
        // for each key.
        button0.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_keyboard_stroke_item));
        button1.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_keyboard_stroke_item));
        button2.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_keyboard_stroke_item));
        button3.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_keyboard_stroke_item));
        button4.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_keyboard_stroke_item));
        button5.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_keyboard_stroke_item));
        button6.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_keyboard_stroke_item));
        button7.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_keyboard_stroke_item));
        button8.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_keyboard_stroke_item));
        button9.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_keyboard_stroke_item));
        deleteView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_keyboard_stroke_item));
    }

    public void setActionListener(OnActionListener actionListener) {
        // Replaces any previous listener, because only one listener is kept.
        this.actionListener = actionListener;
    }

    /**
     * Receives key presses. Each method has a static helper of the same name in this class that
     * applies the action to a target EditText.
     */
    public interface OnActionListener {
        void onNumberClick(String number);

        void onDeleteClick();

        void onDeleteLongClick();
    }
}
