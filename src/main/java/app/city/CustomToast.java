/*
 * Shows one long toast at a time, with a custom layout, background and text. The static current
 * field lets each new call cancel the toast still on screen instead of queueing behind it.
 */
package app.city;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galrevan.ite.R;

public class CustomToast extends Toast{

    public static CustomToast current;

    public CustomToast(Context context) {
        super(context);
    }

    public static void showCustomToast(Context context, CharSequence text, Drawable background){

        if(current!=null)
            current.cancel();

        current = new CustomToast(context);

        LayoutInflater inflate = LayoutInflater.from(context);

        View toastView = inflate.inflate(R.layout.activity_toast_custom, null);

        TextView toastTV = (TextView) toastView.findViewById(R.id.toast_tv);

        toastView.setBackground(background);

        toastTV.setText(text);

        current.setView(toastView);
        // Anchored at the bottom of the screen and raised by a 360 pixel y offset.
        current.setGravity(Gravity.BOTTOM, 0, 360);
        current.setDuration(Toast.LENGTH_LONG);
        current.show();

    }

    /**
     * Both overrides only delegate to Toast.
     */
    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void show() {
        super.show();
    }
}
