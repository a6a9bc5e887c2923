package net.fennora.sytaren.navi.driver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import net.fennora.sytaren.navi.R;

/**
 * The body of the group text chat: the message list (pull down for older messages), a "new
 * messages" tip that scrolls to the bottom, and the input bar (speak, text, send).
 */
public class TextChatListView extends LinearLayout {

    /**
     * Every callback is optional. With no listener set, a pull stops its spinner at once and a tap
     * on the tip only hides the tip.
     */
    public interface OnActionListener {
        /** Pulled down: load older messages. */
        void onLoadMore();

        /** Whether the list has anything older to pull. */
        boolean canScroll();

        /** The "new messages" tip was tapped. */
        void moveToBottomByClick();
    }

    private final SwipeRefreshLayout refreshLayout;
    private final RecyclerView listView;
    private final TextView hasNewView;
    private final ImageView speechImage;
    private OnActionListener listener;

    public TextChatListView(Context context) {
        this(context, null);
    }

    public TextChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        // The frame stacks the tip over the list, so the tip floats at the list's bottom edge and
        // takes no list space.
        FrameLayout listFrame = new FrameLayout(context);
        refreshLayout = new SwipeRefreshLayout(context);
        listView = new RecyclerView(context);
        refreshLayout.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listFrame.addView(refreshLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        hasNewView = new TextView(context);
        hasNewView.setText(R.string.navi_text_chat_has_new);
        hasNewView.setVisibility(GONE);
        FrameLayout.LayoutParams tipParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        listFrame.addView(hasNewView, tipParams);
        // Height 0 with weight 1 gives the list whatever height the input bar leaves.
        addView(listFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout inputBar = new LinearLayout(context);
        inputBar.setOrientation(HORIZONTAL);
        inputBar.setGravity(Gravity.CENTER_VERTICAL);
        speechImage = new ImageView(context);
        // These ids let the screen look the input views up by id; only the speech image also has a
        // getter.
        speechImage.setId(R.id.iv_speech);
        EditText contentEdit = new EditText(context);
        contentEdit.setId(R.id.et_textchat_content);
        ImageView sendImage = new ImageView(context);
        sendImage.setId(R.id.iv_send);
        inputBar.addView(speechImage, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 stretches the text field between the two fixed-size icons.
        inputBar.addView(contentEdit, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        inputBar.addView(sendImage, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(inputBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // With no listener or nothing older, the spinner stops at once. Otherwise it runs until
        // OnRefrashComplete is called.
        refreshLayout.setOnRefreshListener(() -> {
            if (listener != null && listener.canScroll()) {
                listener.onLoadMore();
            } else {
                refreshLayout.setRefreshing(false);
            }
        });
        hasNewView.setOnClickListener(v -> {
            // The tip hides before the listener runs, so a listener that shows it again wins.
            hidHasNew();
            if (listener != null) {
                listener.moveToBottomByClick();
            }
        });
    }

    /**
     * This replaces any earlier listener; null turns all callbacks off.
     */
    public void setOnRefrashListener(OnActionListener listener) {
        this.listener = listener;
    }

    /** Ends the pull-down refresh once the older messages are in. */
    public void OnRefrashComplete() {
        refreshLayout.setRefreshing(false);
    }

    public RecyclerView getListView() {
        return listView;
    }

    public ImageView getSpeehImage() {
        return speechImage;
    }

    /**
     * The tip stays visible until it is tapped or hidHasNew is called.
     */
    public void showHasNew() {
        hasNewView.setVisibility(VISIBLE);
    }

    public void hidHasNew() {
        hasNewView.setVisibility(GONE);
    }
}
