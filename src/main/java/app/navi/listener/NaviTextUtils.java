/*
 * Shows in a text view the builder's existing text plus an integer quotient and a suffix.
 */
package app.navi.listener;

import android.widget.TextView;

public final class NaviTextUtils {


    public static void setRatioText(int withVal,int val,StringBuilder dotSb,String dotSbAppendContent,TextView setTv){
        // Integer division truncates, so 7 / 2 appends 3. A val of 0 throws ArithmeticException,
        // and dotSb keeps whatever was appended.
        setTv.setText(dotSb.append(withVal / val).append(dotSbAppendContent).toString());
    }
}
