/*
 * Presents the screen that confirms either releasing a third-party binding or overwriting one.
 * clickBtnSure reads the pending code from the view. For 3004, 3005 or 3011 it resends the view's
 * BindThirdRequest through BindThirdModel with that code. Otherwise it asks UnBindThirdModel to
 * release the given type, then clears the stored values, announces the change and closes the view.
 */
package net.fennora.sytaren.system.present.impl;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.httpapi.request.BindThirdRequest;
import net.fennora.sytaren.common.httpapi.request.ReleaseThirdReqeust;
import net.fennora.sytaren.common.httpapi.response.BindThirdResponse;
import net.fennora.sytaren.common.httpapi.response.CommonResponse;
import net.fennora.sytaren.common.utils.PersonalInfoChangeManager;
import net.fennora.sytaren.system.model.imodel.impl.BindThirdModel;
import net.fennora.sytaren.system.model.imodel.impl.UnBindThirdModel;
import net.fennora.sytaren.system.present.BasePresent;
import net.fennora.sytaren.system.view.sub_inter.IUnBindThirdView;
import net.fennora.sytaren.utils.SpUtil;

public class UnBindThirdPresent implements BasePresent {

	protected BaseActivity activity;
	protected UnBindThirdModel model;
	protected BindThirdModel thirdModel;
	private   IUnBindThirdView view;

	
	public UnBindThirdPresent(BaseActivity baseActivity,IUnBindThirdView iUnBindThirdView) {
		this.activity = baseActivity;
		this.view = iUnBindThirdView;
		model = new UnBindThirdModel();
		thirdModel = new BindThirdModel();
	}
	
	

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void destroy() {
		// Only the activity reference is cleared. No subscription is kept, so none is cancelled
		// here.
		this.activity = null;
	}



	public void clickBtnSure(String type) {
		// The Integer is unboxed by the == comparisons, so getCode must not return null.
		Integer code = view.getCode();
		if(code==3004||code==3005||code==3011){
			coverBind(code,view.getBindThirdRequest());
		}else{
			ReleaseThirdReqeust reqeust = new ReleaseThirdReqeust();
			reqeust.setThird_name(type);
			model.getUnBindThirdResponse(reqeust).subscribe(new Observer<CommonResponse>() {
				@Override
				public void onSubscribe(Disposable d) {

				}

				@Override
				public void onNext(CommonResponse destroyResponse) {
					// type must be "QQ", "WECHAT" or "PHONE" to clear the matching stored value
					// and send CHANGE_QQ, CHANGE_WE_CHAT or CHANGE_PHONE.
					if(type.equals("QQ")){
						SpUtil.put(MainApplication.getInstance(), "qq_open_id", "");
						PersonalInfoChangeManager.get().notifyChange(PersonalInfoChangeManager.CHANGE_QQ);
					}else if(type.equals("WECHAT")){
						SpUtil.put(MainApplication.getInstance(), "wechat_open_id", "");
						PersonalInfoChangeManager.get().notifyChange(PersonalInfoChangeManager.CHANGE_WE_CHAT);
					}else if(type.equals("PHONE")){
						SpUtil.put(MainApplication.getInstance(), "PHONE","");
						PersonalInfoChangeManager.get().notifyChange(PersonalInfoChangeManager.CHANGE_PHONE);
					}
					// The type string itself is also cleared as a SpUtil key. For PHONE this
					// writes the same key twice; for QQ or WECHAT it also empties a key named
					// after the type.
					SpUtil.put(MainApplication.getInstance(), type, "");
					view.close();
				}

				@Override
				public void onError(Throwable e) {
					// A failed release still closes the view and leaves the stored values
					// untouched.
					view.close();
				}

				@Override
				public void onComplete() {

				}
			});
		}

	}

	public void coverBind(Integer code, BindThirdRequest request){
		// The view is closed only when the overwrite succeeds; an error leaves it open.
		thirdModel.getHttpResponse(code, request).subscribe(new Observer<BindThirdResponse>() {
			@Override
			public void onSubscribe(Disposable d) {

			}

			@Override
			public void onNext(BindThirdResponse bindThirdResponse) {
				// CHANGE_PHONE is sent for every overwrite, whatever the platform.
				PersonalInfoChangeManager.get().notifyChange(PersonalInfoChangeManager.CHANGE_PHONE);
				view.close();
			}

			@Override
			public void onError(Throwable e) {

			}

			@Override
			public void onComplete() {

			}
		});
	}

}
