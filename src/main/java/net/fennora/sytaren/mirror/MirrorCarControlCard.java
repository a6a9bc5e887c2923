package net.fennora.sytaren.mirror;

import android.content.Context;

import net.fennora.sytaren.common.home.IHomeType;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_STANDARD_PAGES;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_JUMP_TO_CAR_PAGE;
import net.fennora.sytaren.sdk_communication.PXCService;

/**
 * Home card that opens the car's own vehicle control page on the head unit.
 */
public class MirrorCarControlCard extends MirrorTitleCard {

    public MirrorCarControlCard(Context context) {
        super(context);
    }

    @Override
    public IHomeType getCardType() {
        return IHomeType.CAR_CONTROL;
    }

    @Override
    protected int getTitleRes() {
        return R.string.mirror_card_car_control;
    }

    @Override
    protected void onBlockClick() {
        // Nothing opens on the phone. The head unit is asked to show its own car control page.
        PXCService.getInstance(getContext()).getPXCForCar()
                .addSendCmdIfConnected(new ECP_P2C_JUMP_TO_CAR_PAGE(getContext(), ECP_C2P_STANDARD_PAGES.PAGE_CAR_CONTROL));
    }
}
