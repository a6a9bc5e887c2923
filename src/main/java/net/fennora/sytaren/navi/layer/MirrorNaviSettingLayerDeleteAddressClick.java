/*
 * Click handler for the setting layer's home and company delete icons. A click opens a
 * confirmation dialog. Confirming deletes the chosen stored destination, posts an edit event on
 * EventBus and reloads the layer's destination list.
 */
package net.fennora.sytaren.navi.layer;

import android.view.View;

import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.eventbus.EventCenter;
import net.fennora.sytaren.common.inter.StandardOnActionListener;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.dao.UserDestinationsDao;
import net.fennora.sytaren.speech.DestinationUpdateEntity;

import org.greenrobot.eventbus.EventBus;

class MirrorNaviSettingLayerDeleteAddressClick extends OnSingleClickListener {
    final MirrorNaviSettingLayer layer;

    MirrorNaviSettingLayerDeleteAddressClick(MirrorNaviSettingLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onSingleClick(View v) {
        // 0 = home address, 1 = company address
        int index;
        // Any view other than the two delete icons maps to -1, and the click does nothing.
        if (v.getId() == R.id.iv_home_address) {
            index = 0;
        } else if (v.getId() == R.id.iv_company_address) {
            index = 1;
        } else {
            index = -1;
        }
        if (index != -1) {
            MirrorStandardDialog standardDialog = DialogFactory.createDialog(MirrorStandardDialog.class);
            // If the factory returns no dialog, the click is dropped without deleting anything.
            if (standardDialog != null) {
                standardDialog.setTitle(null);
                standardDialog.setContent(R.string.are_you_sure_delete);
                standardDialog.setActionListener(new StandardOnActionListener() {
                    @Override
                    public void onEnterClick() {

                        // Deletion happens only on confirm; index 0 or 1 chooses the home or
                        // company slot.
                        UserDestinationsDao.get().delete(layer.getContext(), index);
                        // Announce the removed destination
                        DestinationUpdateEntity entity = new DestinationUpdateEntity(index, -1, "");
                        // The event type follows the slot: home edit for 0 and company edit for 1.
                        // The entity carries the index, -1 and an empty string.
                        EventCenter center = new EventCenter<>(index == 0 ? EventCenter.EVENT_HOME_ADDRESS_EDIT : EventCenter.EVENT_COMPANY_ADDRESS_EDIT, entity);
                        EventBus.getDefault().post(center);
                        // Reloads so the layer shows the slot as emptied right after deletion.
                        layer.loadDestinations();
                    }
                });
                standardDialog.show();
            }

        }
    }
}
