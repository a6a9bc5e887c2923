/*
 * Keeps the single Context passed to its constructor in a public field.
 */
package navigation;

import android.content.Context;

// 持有一个Context对象
public class ContextHolder {

    public Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }

}
