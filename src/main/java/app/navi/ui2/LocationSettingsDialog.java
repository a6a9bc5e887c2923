/*
 * Shows a GPS settings prompt with two buttons. One reports to the GpsSettingsListener and the
 * other closes the dialog. The views are built in onCreate, so they exist only once the dialog has
 * been created for showing.
 */
package app.navi.ui2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galrevan.ite.R;

import app.listeners.GpsSettingsListener;

public class LocationSettingsDialog extends Dialog {
    public Context context;
    public GpsSettingsListener listener;

    public LocationSettingsDialog(Context context, GpsSettingsListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = View.inflate(context, R.layout.gps_layout, null);
        setContentView(contentView);
        // A touch outside the window does not close it; the user has to press one of the buttons.
        setCanceledOnTouchOutside(false);
        contentView.findViewById(R.id.btn_setgps).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog stays open after onComplete; closing it is up to the listener.
                listener.onComplete();
            }
        });

        contentView.findViewById(R.id.btn_off).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
