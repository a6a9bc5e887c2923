package net.fennora.sytaren.common.dialog;

import android.view.View;

/**
 * The standard dialog without its title: only the message and the buttons show.
 */
public class StandardNoTitleDialog extends StandardDialog {

    public StandardNoTitleDialog(VirtualDialogLayer virtualDialogLayer) {
        super(virtualDialogLayer);
    }

    @Override
    public void initView() {
        super.initView();
        // When there is no title view, there is nothing to hide.
        if (vTitle != null) {
            vTitle.setVisibility(View.GONE);
        }
    }
}
