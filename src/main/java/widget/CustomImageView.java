package widget;

import android.content.Context;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

/**
 * A picture of the photo pager that can be pinched and double-tapped to zoom.
 */
public class CustomImageView extends PhotoView {
    /**
     * The (Context, AttributeSet) constructor lets the view be inflated from layout XML.
     */
    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
