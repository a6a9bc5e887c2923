// Stand-in for AndRatingBar (per.wsj.library): a star rating bar; the platform RatingBar draws it.
package per.wsj.library;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRatingBar;

/**
 * AndRatingBar's own star attributes have no effect here.
 */
public class AndRatingBar extends AppCompatRatingBar {
    public AndRatingBar(Context context) { super(context); }

    public AndRatingBar(Context context, AttributeSet attrs) { super(context, attrs); }

    public AndRatingBar(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
}
