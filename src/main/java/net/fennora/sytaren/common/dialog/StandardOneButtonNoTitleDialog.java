package net.fennora.sytaren.common.dialog;

/**
 * The standard dialog with only the message and one centre button; the centre text is the
 * "OK" text until {@link #setCenterEnterText} sets another.
 */
public class StandardOneButtonNoTitleDialog extends StandardNoTitleDialog {

    public StandardOneButtonNoTitleDialog(VirtualDialogLayer virtualDialogLayer) {
        super(virtualDialogLayer);
    }

    @Override
    public void initView() {
        super.initView();
        // Passes the text the centre button already holds to setCenterEnterText, so the button is
        // set up without changing its words.
        setCenterEnterText(vCenterEnter.getText().toString());
    }
}
