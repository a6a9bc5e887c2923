/*
 * Backs an InCommonUseView with two stored destinations and two VIP contacts, each addressed as
 * slot 0 or slot 1. init loads both kinds once on a pool thread. Later changes arrive as
 * EventCenter address-edit events on the EventBus and as PhoneVipListener callbacks from
 * CustomUtils, and each becomes a slot number plus a display string for the view. Edit actions
 * open an AMapLayer or a MirrorContactsLayer through LayerManager, gated by canbeRepeatedly. The
 * constructor registers with both sources, and destroy must be called to undo it.
 */
package net.fennora.sytaren.system.view.presenter;

import android.content.Context;
import android.os.Bundle;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.HttpSyncBridge;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.eventbus.EventCenter;
import net.fennora.sytaren.navi.database.dao.UserDestinationsDao;
import net.fennora.sytaren.navi.database.model.Destination;
import net.fennora.sytaren.navi.layer.AMapLayer;
import net.fennora.sytaren.phone.layer.MirrorContactsLayer;
import net.fennora.sytaren.phone.listener.PhoneVipListener;
import net.fennora.sytaren.phone.utils.CustomUtils;
import net.fennora.sytaren.phone.utils.PhoneUtils;
import net.fennora.sytaren.speech.DestinationUpdateEntity;
import net.fennora.sytaren.system.inter.InCommonUseView;
import net.fennora.sytaren.system.present.BasePresent;
import net.fennora.sytaren.utils.RxJavaNonNull;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class InCommUseLayerPresenter implements BasePresent, PhoneVipListener {
    private final Context context;
    private final InCommonUseView view;
    /**
     * When false, editAddress opens the map only for an empty slot and editVip only when no number
     * is passed; when true, both always open their layer.
     */
    private boolean canbeRepeatedly = false;
    public InCommUseLayerPresenter(Context context, InCommonUseView view){
        this.context = context;
        this.view = view;
        // EventBus throws if the same subscriber is registered twice, so registration is checked
        // first; destroy removes it again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        CustomUtils.getInstance().addListener(this);
    }

    public void init(){
        // Runs on the executor thread, so both view callbacks arrive off the main thread. A
        // missing row or contact is reported as an empty string rather than skipped, so every slot
        // is written once.
        CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> {
            Destination home = UserDestinationsDao.get().queryItem(context, 0);
            Destination company = UserDestinationsDao.get().queryItem(context, 1);
            view.onDestinationChanged(0, home != null ? home.getDest_address() : "");
            view.onDestinationChanged(1, company != null ? company.getDest_address() : "");
            JSONObject mHomeContact = CustomUtils.getInstance().getContact(0);
            try {
                // getString throws JSONException when the contact has no name key; the exception
                // is only printed, slot 0's VIP text is left as it was, and slot 1 is still
                // processed.
                view.onVipChanged(0,mHomeContact != null ? mHomeContact.getString("name") : "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONObject mCompanyContact = CustomUtils.getInstance().getContact(1);
            try {
                view.onVipChanged(1,mCompanyContact != null ? mCompanyContact.getString("name") : "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    public void editAddress(final int position) {
        // queryItem runs on the io thread once subscribed. onErrorReturn turns a failed query into
        // an empty wrapper, which then counts as "no destination".
        Observable.fromCallable(() -> new RxJavaNonNull<Destination>(UserDestinationsDao.get().queryItem(context, position)))
                .onErrorReturn(throwable -> new RxJavaNonNull<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(destinationRxJavaNonNull -> {
                    // Example: with canbeRepeatedly false and slot 1 already holding a
                    // destination, nothing opens. With no row, or after a failed query, the map
                    // layer opens with search_type 1.
                    if (destinationRxJavaNonNull.get() == null || canbeRepeatedly) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("Type", 7);
                        bundle.putInt("search_type", position);
                        LayerManager.get().add(new AMapLayer(), bundle);
                    }
                });
    }

    /**
     * After deleting the slot, posts an address-edit event with an empty address. This presenter
     * is itself subscribed, so onEventMainThread receives it and blanks the slot on the main
     * thread. For example, position 1 posts EVENT_COMPANY_ADDRESS_EDIT and the view gets (1, "").
     * Any position other than 0 maps to the company code.
     */
    public void clearDestination(int position) {
        UserDestinationsDao.get().delete(context, position);
        DestinationUpdateEntity destinationUpdateEntity = new DestinationUpdateEntity(position, -1, "");
        EventCenter<DestinationUpdateEntity> eventCenter = new EventCenter<>
                (position == 0 ? EventCenter.EVENT_HOME_ADDRESS_EDIT : EventCenter.EVENT_COMPANY_ADDRESS_EDIT, destinationUpdateEntity);
        EventBus.getDefault().post(eventCenter);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter event) {
        // Only the two address-edit codes with a DestinationUpdateEntity payload are handled: the
        // home code maps to slot 0 and the company code to slot 1. Any other event is ignored.
        if (event.getEventCode() == EventCenter.EVENT_HOME_ADDRESS_EDIT ||
                event.getEventCode() == EventCenter.EVENT_COMPANY_ADDRESS_EDIT) {
            if (event.getData() instanceof DestinationUpdateEntity) {
                view.onDestinationChanged(event.getEventCode() == EventCenter.EVENT_HOME_ADDRESS_EDIT ? 0 : 1, ((DestinationUpdateEntity) event.getData()).getAddress());
            }
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * Drops both registrations made in the constructor; without this the presenter keeps receiving
     * events and VIP callbacks.
     */
    @Override
    public void destroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        CustomUtils.getInstance().removeListener(this);
    }

    /**
     * Clears the stored VIP for the slot, then uploads extra data through HttpSyncBridge; the view
     * is not updated directly here.
     */
    public void clearVipPhone(int position) {
        CustomUtils.getInstance().clearVip(position);
        HttpSyncBridge.getImpl().uploadExtraDataToServer();
    }

    @Override
    public void onVipChanged(int vipType, JSONObject contact) {
        // A contact without a name key throws here, so the view keeps its previous text for that
        // slot.
        try {
            view.onVipChanged(vipType,contact.getString("name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVipRemoved(int vipType) {
        view.onVipChanged(vipType,"");
    }

    public void call(int position) {
        JSONObject contact = CustomUtils.getInstance().getContact(position);
        if(contact != null){
        // Both name and number must be present; a missing key throws before clickCallPhone runs,
        // so no call is placed. A slot with no contact does nothing.
        try {
            PhoneUtils.clickCallPhone(context, contact.getString("name"), contact.getString("number"),0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        }
    }
    public void editVip(int position, Object vipNumber) {
        // vipNumber is only tested for null, so any non-null value blocks the contacts layer
        // unless canbeRepeatedly is set.
        if (vipNumber == null || canbeRepeatedly) {
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            LayerManager.get().add(new MirrorContactsLayer(), bundle);
        }
    }

    public void setCanbeRepeatedly(boolean canbeRepeatedly) {
        this.canbeRepeatedly = canbeRepeatedly;
    }
}
