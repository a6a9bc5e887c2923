/*
 * Home card that inflates a fixed layout and, when tapped, calls ConnectPro.onPurchase if a
 * network is available or shows a network toast otherwise. It reports type TO_CUSTOM and opts out
 * of editing: the edit and click callbacks do nothing, and both status queries return false.
 */
package net.fennora.sytaren.view.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import net.fennora.sytaren.common.home.IHomeType;
import net.fennora.sytaren.common.home.IHomeView;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.system.pay.ConnectPro;
import net.fennora.sytaren.system.pay.CustomChargeManger;
import net.fennora.sytaren.utils.NetUtils;

public class KtHomeToCustomView extends RelativeLayout implements IHomeView {

    /**
     * Field initializers run right after the superclass constructor, so this listener exists
     * before the constructor body calls initView().
     */
    private OnSingleClickListener clickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v == KtHomeToCustomView.this) {
                ConnectPro connectPro = CustomChargeManger.getInstance().getConnectPro();
                boolean isNetConnected = NetUtils.isOpenNetWork(KtHomeToCustomView.this.getContext());
                if (isNetConnected) {
                    // A null ConnectPro from CustomChargeManger makes the tap do nothing, with no
                    // toast.
                    if (null != connectPro) {
                        connectPro.onPurchase(KtHomeToCustomView.this.getContext(),
                                2, 1, ConnectPro.getSaveUUid());
                    }
                } else {
                    CToast.show(KtHomeToCustomView.this.getContext().getString(R.string.stander_network_avoid));
                }
            }
        }
    };

    /**
     * Clearing the children first keeps a repeated call from stacking a second copy of the layout.
     * Inflating with this view as root attaches the layout directly.
     */
    private void initView() {
        removeAllViews();
        RelativeLayout.inflate(getContext(), R.layout.view_home_to_custom_port, this);
        setOnClickListener(clickListener);
    }

    /**
     * Both shorter constructors chain into the three-argument one, so initView() runs exactly once
     * per instance.
     */
    public KtHomeToCustomView(Context context) {
        this(context, null);
    }

    public KtHomeToCustomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KtHomeToCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public View getItemView() {
        return this;
    }

    @Override
    public IHomeType getIHomeType() {
        return IHomeType.TO_CUSTOM;
    }

    @Override
    public String getRecordedString() {
        return IHomeType.TO_CUSTOM.getValue();
    }

    @Override
    public void bottomLeftClick() {

    }

    @Override
    public void bottomRightClick() {

    }

    @Override
    public void topClick() {

    }

    @Override
    public boolean getItemEditStatus() {
        return false;
    }

    @Override
    public void resetDefaultStatus() {

    }

    @Override
    public void enterEditStatus() {

    }

    @Override
    public void cancelEditStatus() {

    }

    @Override
    public void reArrangeFinish() {

    }

    @Override
    public void executeShakeAnimation(View in) {

    }

    @Override
    public boolean isSupportEdit() {
        return false;
    }
}
