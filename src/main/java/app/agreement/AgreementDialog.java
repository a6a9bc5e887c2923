package app.agreement;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrevan.ite.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class AgreementDialog extends Dialog {
    public AgreementDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class AgreementDialogBuilder {
        public Context context;
        public String title;
        public String message;
        public Map<String, SpannableStringBuilder> links = new LinkedHashMap<>();
        public String positiveText;
        public String negativeText;

        public View.OnClickListener positiveListener;
        public View.OnClickListener negativeListener;

        public AgreementDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public AgreementDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /** Appends a text with its styled, clickable form to the message. */
        public AgreementDialogBuilder setMessageLinkTextAndClickSpan(String text, SpannableStringBuilder span) {
            links.put(text, span);
            return this;
        }

        public AgreementDialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public AgreementDialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public AgreementDialogBuilder(Context context) {
            this.context = context;
        }

        public AgreementDialog build() {
            AgreementDialog dialog = new AgreementDialog(context, R.style.MyDialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.agreement_dialog_dialog, null);

            // A null or empty title hides the title view instead of showing blank text.
            if (TextUtils.isEmpty(title)) {
                ((TextView) layout.findViewById(R.id.tv_title)).setVisibility(View.GONE);
            } else {
                ((TextView) layout.findViewById(R.id.tv_title)).setText(title);
            }

            // With null text the button keeps its layout text and gets no listener here.
            if (positiveText != null) {
                Button positiveButton = (Button) layout.findViewById(R.id.btn_agree);
                positiveButton.setText(positiveText);
                if (positiveListener != null) {
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Passes the button itself, which is the same view as v.
                            positiveListener.onClick(positiveButton);
                        }
                    });
                }
            }

            if (negativeText != null) {
                Button negativeButton = (Button) layout.findViewById(R.id.btn_cancel);
                negativeButton.setText(negativeText);
                if (negativeListener != null) {
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            negativeListener.onClick(negativeButton);
                        }
                    });
                }
            }

            // With a null message the links are never shown, even if the map is filled.
            if (message != null) {
                TextView textView = ((TextView) layout.findViewById(R.id.tv_message));
                textView.setVisibility(View.VISIBLE);
                textView.setText(message);
                // Clickable spans in the appended links only receive taps when this movement
                // method is set.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                // Links are appended after the message in insertion order, because the map is a
                // LinkedHashMap.
                for (Map.Entry<String, SpannableStringBuilder> entry : links.entrySet()) {
                    textView.append(entry.getValue());
                }
                // Returning true consumes the long press, so it goes no further than this
                // listener.
                textView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });
            }

            // Content is set only after every view is configured.
            dialog.setContentView(layout);

            return dialog;
        }
    }
}
