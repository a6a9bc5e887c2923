/*
 * Shortens text that is too wide by dropping characters from the end of its head and placing an
 * ellipsis hint before a fixed ending, so the ending stays visible. setText keeps the raw text and
 * shows the shortened form. The width is unknown at construction, so a one-shot global layout
 * listener rebuilds the shown text once layout has happened. The hint, the ending and an optional
 * trailing blank come from XML attributes, and defaults fill whichever are left unset.
 */
package net.fennora.sytaren.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import net.fennora.sytaren.common.R;

public class MiddleEllipsizeTextView extends AppCompatTextView {

    private Layout layout;

    private String ellipsisHint;

    private String endText;

    /**
     * Available text width in pixels; set to view width minus horizontal padding on each build.
     */
    private int textWidth = 0;

    /**
     * Raw text as last given to setText, kept so the shortened form can always be rebuilt from it.
     */
    private CharSequence text;

    private TextView.BufferType bufferType = TextView.BufferType.NORMAL;

    private boolean showBlank = false;

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Storing the raw text first lets later rebuilds start from the full string instead of an
        // already shortened one.
        this.text = text;
        this.bufferType = type;
        super.setText(buildEllipsizedText(), type);
    }

    public MiddleEllipsizeTextView(Context context) {
        super(context);
        setupLayoutListener();
    }

    public MiddleEllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        setupLayoutListener();
    }

    public MiddleEllipsizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        setupLayoutListener();
    }


    private CharSequence buildEllipsizedText() {

        // Empty text, and views with no width yet, are returned unchanged; the layout listener
        // rebuilds them later.
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        this.layout = getLayout();
        if (this.layout != null) {
            this.textWidth = this.layout.getWidth();
        }
        if (this.textWidth <= 0 && getWidth() == 0) {
            return text;
        }

        String txt = text.toString();

        // With showBlank set, a space joins the end of the head before measuring, so it is
        // measured and trimmed like any other character.
        if(showBlank){
            txt = txt + " ";
        }

        this.textWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final TextPaint paint = getPaint();

        float hintWidth = paint.measureText(ellipsisHint);
        int length = txt.length();
        int startLen = length;
        SpannableStringBuilder spanned = new SpannableStringBuilder();

        // Adding 0.5 before the int cast rounds the measured float to the nearest pixel.
        int width = (int) (paint.measureText(txt + endText) + 0.5);

        // Example: if head "report_final", hint "..." and ending ".pdf" are too wide together,
        // characters leave the head from its end until all three fit, giving for instance
        // "report_f....pdf". Text that already fits is shown as head plus ending.
        if (width >= textWidth) {
            width = (int) (paint.measureText(txt.subSequence(0, startLen) + endText) + 0.5 + hintWidth);
            int count = 0;
            // Drops one trailing character per pass until head + endText + hint fits. If even an
            // empty head does not fit, the loop stops with an empty head.
            while (width > textWidth && count < length) {
                count++;
                width = (int) (paint.measureText(txt.subSequence(0, length - count) + endText) + 0.5 + hintWidth);
            }
            spanned.append(txt.subSequence(0, length - count));
            // Swapping txt for the hint makes the shared appends below write head, hint and ending
            // in that order.
            txt = ellipsisHint;
        }
        spanned.append(txt);
        spanned.append(endText);
        return spanned;
    }


        /**
         * Only the hint, the ending and showBlank are read, and any other attributes in the set
         * are ignored. The typed array is recycled after the loop.
         */
        private void readAttributes (Context context, AttributeSet attrs){

            if (attrs == null) {
                return;
            }

            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MiddleEllipsizeTextView);
            if (typedArray == null) {
                return;
            }
            int cnt = typedArray.getIndexCount();
            for (int i = 0; i < cnt; i++) {
                int attr = typedArray.getIndex(i);
                if (attr == R.styleable.MiddleEllipsizeTextView_arr_EllipsisHint) {
                    ellipsisHint = typedArray.getString(attr);
                } else if (attr == R.styleable.MiddleEllipsizeTextView_arr_endText) {
                    endText = typedArray.getString(attr);
                }else if(attr == R.styleable.MiddleEllipsizeTextView_arr_show_blank){
                    showBlank = typedArray.getBoolean(attr,false);
                }
            }
            typedArray.recycle();
        }

        /**
         * Runs after readAttributes in the constructors, so these defaults only fill values the
         * attributes left empty.
         */
        private void setupLayoutListener () {

            if (TextUtils.isEmpty(ellipsisHint)) {
                ellipsisHint = "...";
            }
            // 未设置结尾文字时按空串处理，避免拼接出 "null"
            if (endText == null) {
                endText = "";
            }

            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener first makes it run only once, on the first layout
                    // pass.
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Calling the superclass setText bypasses this class's override, so the stored
                    // raw text is not replaced by its shortened form.
                    MiddleEllipsizeTextView.super.setText(buildEllipsizedText(), bufferType);
                }
            });
        }
    }
