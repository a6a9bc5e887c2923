/*
 * Holds a status label and a progress bar inflated from a layout resource and updates both
 * together through fillData.
 */
package net.fennora.sytaren.thirdapp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fennora.sytaren.thirdapp.R;

public class VerticalProgressBar extends RelativeLayout {
    private TextView statusText;
    private ProgressBar progressBar;

    public VerticalProgressBar(Context context) {
        super(context);
        initViews(context);
    }

    public VerticalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as parent lets the layout root keep its XML layout params, while false
        // leaves adding it to the explicit addView below.
        View view = inflater.inflate(R.layout.view_thirdapp_progress, this, false);
        // The lookups run on the inflated view before it is added, so both fields are set once the
        // constructor returns.
        statusText = (TextView) view.findViewById(R.id.tv_app_status);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_app_progress);
        addView(view);
    }

    /**
     * Shows the status text and the progress; a negative progress shows as 0.
     */
    public void fillData(String status, int progress) {
        statusText.setText(status);
        if (progress >= 0) {
            progressBar.setProgress(progress);
        } else {
            progressBar.setProgress(0);
        }
    }
}
