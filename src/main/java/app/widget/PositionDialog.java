/*
 * Builds a dialog from the dialog_position layout using the MyDialog style. The caller sets title,
 * message and up to three click listeners on Builder, then calls create. create fills in only the
 * texts that are non-empty and shows each button only if its listener is set. Each button passes
 * the dialog itself and a fixed button id to its listener. Nothing here dismisses the dialog, so
 * that is left to the listeners.
 */
package app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galrevan.ite.R;

public class PositionDialog extends Dialog {

    public PositionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        public Context context;
        public String title;
        public String message;
        /**
         * These are read only when create runs, so changing them afterwards does not affect a
         * dialog already built.
         */
        public DialogInterface.OnClickListener closeListener, openListener, okListener;

        public Builder(Context context) {
            this.context = context;
        }

        public PositionDialog create() {
            final PositionDialog dialog = new PositionDialog(context, R.style.MyDialog);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_position, null);
            // A null or empty text leaves the layout's own text in place.
            if (!TextUtils.isEmpty(message)) {
                ((TextView) view.findViewById(R.id.tv_message)).setText(message);
            }
            if (!TextUtils.isEmpty(title)) {
                ((TextView) view.findViewById(R.id.tv_title)).setText(title);
            }
            if (closeListener != null) {
                view.findViewById(R.id.btn_close).setVisibility(View.VISIBLE);
                view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The close button reports BUTTON_POSITIVE, while open and ok both report
                        // BUTTON_NEGATIVE, so a listener shared by those two cannot tell them
                        // apart by the id.
                        closeListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            } else {
                // A missing close or open listener hides its button with INVISIBLE, which keeps
                // its space. A missing ok listener uses GONE, which frees that space.
                view.findViewById(R.id.btn_close).setVisibility(View.INVISIBLE);
            }
            if (openListener != null) {
                view.findViewById(R.id.btn_open).setVisibility(View.VISIBLE);
                view.findViewById(R.id.btn_open).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            } else {
                view.findViewById(R.id.btn_open).setVisibility(View.INVISIBLE);
            }
            if (okListener != null) {
                view.findViewById(R.id.btn_ok).setVisibility(View.VISIBLE);
                view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        okListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            } else {
                view.findViewById(R.id.btn_ok).setVisibility(View.GONE);
            }
            dialog.setContentView(view);
            return dialog;
        }

    }
}
