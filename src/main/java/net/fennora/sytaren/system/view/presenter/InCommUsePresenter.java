/*
 * Supplies an InCommonUseView with two stored destinations and two VIP contacts, each addressed by
 * slot 0 or 1, and uses a BaseActivity as the Context for database access and calls. init fills
 * the view once from a pool thread. Address-edit events from the EventBus and PhoneVipListener
 * callbacks from CustomUtils keep it current afterwards. Edit requests push an AMapLayer or a
 * MirrorContactsLayer through LayerManager, gated by canbeRepeatedly. Registration happens in the
 * constructor, and destroy must undo it.
 */
package net.fennora.sytaren.system.view.presenter;

import android.os.Bundle;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.HttpSyncBridge;
import net.fennora.sytaren.common.base.BaseActivity;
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

public class InCommUsePresenter implements BasePresent, PhoneVipListener {
	private BaseActivity activity;
	private InCommonUseView view;
	/**
	 * Gates both edit actions: editAddress opens the map for a filled slot only when this is true,
	 * and editVip opens the contacts layer only when it is true.
	 */
	private boolean canbeRepeatedly = false;
	public InCommUsePresenter(BaseActivity activity, InCommonUseView view){
		this.activity = activity;
		this.view = view;
		// A second EventBus registration of the same object throws, hence the check.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		CustomUtils.getInstance().addListener(this);
	}

	public void init(){
		// Both slots are always reported, with an empty string for a missing row or contact. These
		// callbacks run on the executor thread.
		CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> {
			Destination home = UserDestinationsDao.get().queryItem(activity, 0);
			Destination company = UserDestinationsDao.get().queryItem(activity, 1);
			view.onDestinationChanged(0, home != null ? home.getDest_address() : "");
			view.onDestinationChanged(1, company != null ? company.getDest_address() : "");
			JSONObject mHomeContact = CustomUtils.getInstance().getContact(0);
			try {
				// A contact lacking a name key throws JSONException; the exception is printed and
				// slot 0 is left unchanged, while slot 1 is still handled.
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
		// The query executes on the io thread once subscribed. A thrown error
		// becomes an empty wrapper, which then means the slot counts as empty.
		Observable.fromCallable(() -> new RxJavaNonNull<Destination>(UserDestinationsDao.get().queryItem(activity, position)))
				.onErrorReturn(throwable -> new RxJavaNonNull<>())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(destinationRxJavaNonNull -> {
					// With the flag false, a stored destination in slot 0 suppresses the map. An
					// empty result, including one from a failed query, opens it with search_type
					// 0.
					if (destinationRxJavaNonNull.get() == null || canbeRepeatedly) {
						Bundle bundle = new Bundle();
						bundle.putInt("Type", 7);
						bundle.putInt("search_type", position);
						LayerManager.get().add(new AMapLayer(), bundle);
					}
				});
	}

	/**
	 * Only deletes the row. Nothing is posted and the view is not told, so the shown address stays
	 * until an address-edit event for that slot arrives.
	 */
	public void clearDestination(int position) {
		UserDestinationsDao.get().delete(activity, position);
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventCenter event) {
		// The home code maps to slot 0 and the company code to slot 1. Events with other codes or
		// payload types are ignored.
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

	@Override
	public void destroy() {
		// Undoes both constructor registrations so no further events or VIP callbacks reach this
		// presenter.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		CustomUtils.getInstance().removeListener(this);
	}

	/**
	 * Clears the slot's VIP in CustomUtils, then triggers an upload through HttpSyncBridge; the
	 * view is not changed here.
	 */
	public void clearVipPhone(int position) {
		CustomUtils.getInstance().clearVip(position);
		HttpSyncBridge.getImpl().uploadExtraDataToServer();
	}

	@Override
	public void onVipChanged(int vipType, JSONObject contact) {
		try {
			// When the contact has no name key, the exception is printed and the view keeps its
			// old text.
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
			try {
				// A missing name or number key aborts before dialing. A slot with no contact is
				// skipped entirely.
				PhoneUtils.clickCallPhone(activity, contact.getString("name"), contact.getString("number"),0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Unlike editAddress, no stored value is checked: the contacts layer opens only when
	 * canbeRepeatedly is true, and otherwise the call does nothing.
	 */
	public void editVip(int position) {
		if (canbeRepeatedly) {
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			LayerManager.get().add(new MirrorContactsLayer(), bundle);
		}
	}

	public void setCanbeRepeatedly(boolean canbeRepeatedly) {
		this.canbeRepeatedly = canbeRepeatedly;
	}
}
