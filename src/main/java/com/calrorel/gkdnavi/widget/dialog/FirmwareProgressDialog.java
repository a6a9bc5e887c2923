/*
 * Shows a dialog with a progress bar and one line of text. The constructor binds both views once,
 * and callers then push updates through setProgress and setProgressText, which write straight to
 * those views.
 */
package com.calrorel.gkdnavi.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garsavex.resource.R;

public class FirmwareProgressDialog extends Dialog {

    public ProgressBar progressBar;
    public TextView progressText;


    public FirmwareProgressDialog(Context context) {
        super(context);
        assignViews();
    }

    /**
     * Inflates the layout and rebinds both fields. Both setters depend on this having run, and the
     * constructor calls it.
     */
    public void assignViews() {
        setContentView(R.layout.view_progressbar_dialog);
        progressBar = findViewById(R.id.progressBar);
        progressText = findViewById(R.id.txt_progress);

    }

    public void setProgress(int value) {
        progressBar.setProgress(value);
    }

    public void setProgressText(String value) {
        progressText.setText(value);
    }

}
