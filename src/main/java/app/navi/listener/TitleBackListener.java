/*
 * Closes the address detail page when the title bar's back action fires.
 */
package app.navi.listener;

import com.galrevan.ite.navi.activity.SetAddressDetailActivity;
import com.galrevan.ite.navi.view.TitleBar;

/**
 * 标题栏返回按钮监听器
 */
public class TitleBackListener implements TitleBar.OnBackListener {
    public final SetAddressDetailActivity activity;

    public TitleBackListener(SetAddressDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBack() {
        activity.finish();
    }
}
