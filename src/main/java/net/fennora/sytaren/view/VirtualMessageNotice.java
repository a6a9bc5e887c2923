/*
 * Notice view for the virtual map that inflates its layout into itself and fills a title and an
 * optional content line from a SystemStatusMsgInfo.
 */
package net.fennora.sytaren.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.im.bean.SystemStatusMsgInfo;
import net.fennora.sytaren.utils.L;

/**
 * Virtual message notice.
 */

public class VirtualMessageNotice extends RelativeLayout {
    private TextView titleView;
    private TextView contentView;

    public VirtualMessageNotice(Context context) {
        this(context, null);
    }

    public VirtualMessageNotice(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VirtualMessageNotice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_virtual_message_notice, this);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
    }

    /**
     * The title is set on every call. TextUtils.isEmpty treats null and "" alike, so for either
     * the content line is hidden with GONE; otherwise its text is set and it is made visible
     * again. A reused notice therefore never keeps a previous message's content.
     */
    public void setMessage(SystemStatusMsgInfo msgInfo){
        // Logs the title view's current width, text layout and layout-param size.
        L.d("VirtualMessageNotice", titleView.getWidth()+ "    ," + titleView.getLayout() + "   "+titleView.getLayoutParams().width+"   "+titleView.getLayoutParams().height);
       if(titleView != null){
            titleView.setText(msgInfo.getTitle());
        }
        if(contentView != null){
            String msg = msgInfo.getContent();
            if(TextUtils.isEmpty(msg)){
                contentView.setVisibility(GONE);
            } else {
                contentView.setText(msg);
                contentView.setVisibility(VISIBLE);
            }
        }
    }
}
