/*
 * Inflates a drag layout into this LinearLayout and exposes setters for the background of its
 * inner ConstraintLayout and the text of its TextView. Its only constructor takes just a Context,
 * so it is created in code, not inflated from XML attributes.
 */
package net.fennora.sytaren.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.utils.L;

public class FloatWindowDragView extends LinearLayout {

    private static final String TAG = "FloatWindowDragView";

    private Context context;
    private ConstraintLayout dragContainer;
    private TextView textView;

    public FloatWindowDragView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view =
            inflater.inflate(R.layout.layout_view_float_drag, this);
        textView = view.findViewById(R.id.tv);
        dragContainer = view.findViewById(R.id.cl);
        // Logs the inflated text at error level on every construction.
        L.e(TAG, "tvtext === " + textView.getText());
    }

    public void setBg(int resId) {
        // The null checks cover layouts that lack these ids, because findViewById then returns
        // null and the setters do nothing.
        if (dragContainer != null) {
            dragContainer.setBackgroundResource(resId);
        }
    }

    public void setText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public interface DragClickListener {
        void dragClick();
    }
}
