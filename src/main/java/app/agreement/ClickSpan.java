package app.agreement;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ClickSpan extends ClickableSpan {

    public View.OnClickListener clickListener;

    public ClickSpan(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View view) {
        // The listener must be non-null or a tap throws.
        clickListener.onClick(view);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so neither the underline nor the default link colour is applied.
        ds.setUnderlineText(false);
    }
}
