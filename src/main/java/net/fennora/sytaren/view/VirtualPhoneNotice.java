/*
 * Call notice for the virtual map. It first shows a pill with the call-state text, then five
 * seconds later collapses to a phone icon.
 */
package net.fennora.sytaren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fennora.sytaren.ec.R;

public class VirtualPhoneNotice extends RelativeLayout {
    private TextView nameText;
    /**
     * Shown only in the collapsed state; while expanded it holds the transparent drawable and is
     * GONE.
     */
    private ImageView iconView;
    private LinearLayout nameContainer;

    public VirtualPhoneNotice(Context context) {
        this(context, null);
    }

    public VirtualPhoneNotice(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VirtualPhoneNotice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_virtual_phone_notice, this);
        nameText = findViewById(R.id.tv_name);
        iconView = findViewById(R.id.icon);
        nameContainer = findViewById(R.id.ll_name);
    }

    /**
     * Shows callState, or the default "通话中..." ("in a call") when callState is null or empty. The
     * container gets the bg_virtual_phone background while expanded.
     */
    void showCallState(String callState) {
        if(nameText != null ){
            nameContainer.setBackgroundResource(R.drawable.bg_virtual_phone);
            iconView.setImageResource(R.drawable.transparent);
            iconView.setVisibility(GONE);
            nameContainer.setVisibility(VISIBLE);
            if(callState != null && callState.length() > 0){
                nameText.setText(callState);
            }
            else {
                nameText.setText("通话中...");
            }
        }
        // 5 秒后收起为图标
        this.postDelayed(() -> {
            // Posted on the view 5000 ms after each call, even when the expand branch was skipped.
            // Earlier posts are not cancelled, so the view collapses 5000 ms after the earliest
            // pending call.
            nameContainer.setBackgroundResource(R.drawable.transparent);
            iconView.setImageResource(R.drawable.icon_phone_packed_up);
            iconView.setVisibility(VISIBLE);
            nameContainer.setVisibility(GONE);
        },5000);

    }
}
