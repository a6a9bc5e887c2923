/*
 * Builds a dialog from a fixed layout through a Builder. The caller sets the public fields for the
 * title, message, button labels and listeners, then calls create. create inflates the layout,
 * hides the parts left unset and wires the buttons. Listeners receive the dialog itself and the
 * DialogInterface button constant. Each create call builds a new dialog from the Builder's current
 * field values.
 */
package app.navi.ui2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrevan.ite.R;

public class CustomDialog extends Dialog {

    /**
     * theme is a style resource; create always passes R.style.MyDialog.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        public Context context;
        public String title;
        public String message;
        public String positiveText;
        public String negativeText;
        /**
         * OnClickListener resolves to DialogInterface.OnClickListener, which is reachable through
         * Dialog.
         */
        public OnClickListener positiveListener;
        public OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 创建Dialog
         *
         * @return dialog
         */
        public CustomDialog create() {
            // The dialog is final so the anonymous click listeners below can capture it and pass
            // it on.
            final CustomDialog dialog = new CustomDialog(context, R.style.MyDialog);

            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_normal_layout_first, null);
            // A null or empty title hides the title view rather than leaving a blank line.
            if (TextUtils.isEmpty(title)) {
                ((TextView) layout.findViewById(R.id.title)).setVisibility(View.GONE);
            } else {
                ((TextView) layout.findViewById(R.id.title)).setText(title);
            }

            // Only a null label hides the positive button together with view_port; an empty string
            // still shows the button. A label with no listener gives a button whose clicks do
            // nothing here.
            if (positiveText != null) {
                ((Button) layout.findViewById(R.id.positiveButton)).setText(positiveText);
                if (positiveListener != null) {
                    ((Button) layout.findViewById(R.id.positiveButton)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The caller's listener is called, but the dialog is not dismissed
                            // here; the listener must call dismiss itself.
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
                layout.findViewById(R.id.view_port).setVisibility(View.GONE);
            }

            // Same rules as the positive button, except only the negative button is hidden.
            if (negativeText != null) {
                ((Button) layout.findViewById(R.id.negativeButton)).setText(negativeText);
                if (negativeListener != null) {
                    ((Button) layout.findViewById(R.id.negativeButton)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }

            // The message view is made visible only when a message is set. With null it keeps the
            // visibility the layout gives it.
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            }

            dialog.setContentView(layout);
            return dialog;
        }
    }

}
