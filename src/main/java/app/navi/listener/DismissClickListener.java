/*
 * Closes the dialog whose button was pressed and does nothing else; the activity given to the
 * constructor is not kept.
 */
package app.navi.listener;

import android.content.DialogInterface;

import com.galrevan.ite.navi.activity.RoutechooseActivity;

public class DismissClickListener implements DialogInterface.OnClickListener {

    public DismissClickListener(RoutechooseActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog2, int which2) {
        dialog2.dismiss();
    }

}
