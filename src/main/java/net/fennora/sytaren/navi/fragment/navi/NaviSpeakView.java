package net.fennora.sytaren.navi.fragment.navi;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The talk button of the navigation screen (tap: speak in the group; long press: ask to speak as
 * owner). The screen sets the click handlers.
 */
public class NaviSpeakView extends AppCompatImageView {

    public NaviSpeakView(Context context) {
        this(context, null);
    }

    public NaviSpeakView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setLongClickable(true);
        // A drawable set in the layout is kept; the stock speak icon is only a fallback.
        if (getDrawable() == null) {
            setImageResource(android.R.drawable.ic_btn_speak_now);
        }
    }
}
