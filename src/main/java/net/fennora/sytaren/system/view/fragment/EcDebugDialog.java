package net.fennora.sytaren.system.view.fragment;

import android.graphics.Color;
import android.widget.ScrollView;
import android.widget.TextView;

import net.fennora.sytaren.common.dialog.VirtualDialogLayer;
import net.fennora.sytaren.common.dialog.VirtualBaseDialog;

/**
 * Debug dialog that shows a long text (state dumps) in a scrolling view; tapping the text closes it.
 */
public class EcDebugDialog extends VirtualBaseDialog {
    /**
     * Null until onCreate runs; setText before that is dropped.
     */
    private TextView vText;

    public EcDebugDialog(VirtualDialogLayer layer) {
        super(layer);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ScrollView scroll = new ScrollView(getContext());
        scroll.setBackgroundColor(Color.WHITE);
        vText = new TextView(getContext());
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        vText.setPadding(pad, pad, pad, pad);
        // Selectable so the dump can be copied out.
        vText.setTextIsSelectable(true);
        // Tapping anywhere on the text closes the dialog.
        vText.setOnClickListener(v -> dismiss());
        scroll.addView(vText);
        setContentView(scroll);
    }

    public void setText(CharSequence text) {
        if (vText != null) vText.setText(text);
    }
}
