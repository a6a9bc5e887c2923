/*
 * A fragment that lists car brands with an alphabetical side bar. Tapping a brand opens a panel
 * three quarters of the screen wide, holding a CarCollectionView for that brand. Picking a car
 * closes the page and, if the network is open, saves "my_car" as mainId#brandId#carId, then
 * broadcasts CHANGE_CAR_MODEL when the save completes. Scrolling the brand list by touch, or
 * pressing back, slides the panel away. A delayed handler message then shows the side bar again
 * once the slide has finished.
 */
package net.fennora.sytaren.system.carcollection;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.trinea.android.common.util.ViewUtils;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.entity.CarEntity;
import net.fennora.sytaren.common.httpapi.response.EditUserInfoResponse;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.CarUtil;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.common.utils.PersonalInfoChangeManager;
import net.fennora.sytaren.common.view.CommonTitleView;
import net.fennora.sytaren.common.view.OnItemSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.fragment.BaseSystemFragment;
import net.fennora.sytaren.system.model.imodel.impl.EditUserInfoModel;
import net.fennora.sytaren.system.view.custom.SideBar;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.WeakReferenceHandler;

public final class SelectCarDialog extends BaseSystemFragment implements CarCollectionView.CarSelectListener {


    public static final String TAG = "SelectCarDialog";

    @Override
    public String getSelfTag() {
        return TAG;
    }

    private CarBrandAdapter adapter;
    private int lastFirstVisibleItem = -1;
    private List<CarEntity> mCarbrandList;
    ListView sortListView;
    SideBar sideBar;
    TextView dialog;

    /**
     * One eagerly created instance is shared, so getInstance returns the same fragment every time,
     * together with its fields.
     */
    private static SelectCarDialog INSTANCE = new SelectCarDialog();

    private CommonTitleView vTitleView;

    /**
     * Id of the last tapped brand and the first part of the saved value; it stays 0 until a brand
     * is tapped.
     */
    private int mainId = 0;

    public static SelectCarDialog getInstance() {
        return INSTANCE;
    }

    LinearLayout mSubCarLayout;
    CarCollectionView mSubCollectionView;

    private Handler mHandler = new SelectCarHandler(this);

    /**
     * The handler holds the fragment weakly, so a pending delayed message does not keep the
     * fragment alive. Message 0 makes the side bar visible again.
     */
    private static class SelectCarHandler extends WeakReferenceHandler<SelectCarDialog>{
        public SelectCarHandler(SelectCarDialog reference) {
            super(reference);
        }
        @Override
        public void handleMessage(Message msg) {
            SelectCarDialog reference = mWeakReferenceInstance.get();
            if (reference == null || msg == null) return;
            switch (msg.what) {
                case 0:
                    reference.sideBar.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a pending side bar message so it does not run after the views are gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Milliseconds used both as the slide-out duration and as the delay before the side bar
     * returns, so the two stay in step.
     */
    private static final int sDuration = 120;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.system_car_collection;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        vTitleView.onThemeChanged(theme);
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    @Override
    protected void assignViews(View view) {
        sortListView = view.findViewById(R.id.car_company_listview);
        dialog = view.findViewById(R.id.letter_dialog);
        sideBar = view.findViewById(R.id.sidebar);
        mSubCollectionView = view.findViewById(R.id.sub_car_collection_view);
        mSubCarLayout = view.findViewById(R.id.sub_car_collection_layout);
        vTitleView = view.findViewById(R.id.ctv_title);
        vTitleView.setTitleText(R.string.select_car);
        vTitleView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onClickTitleBack() {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }

            @Override
            public void onClickTitleCancel() {

            }

            @Override
            public void onClickTitleDone(boolean isEdit) {

            }
        });
    }

    @Override
    protected void doAction() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void registListener() {
        // The side bar shows the letter under the finger in this text view.
        sideBar.setTextView(dialog);
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no brand starts with that letter, and the list is left where it is.
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });

        sortListView.setOnItemClickListener(new OnItemSingleClickListener() {
            @Override
            public void onItemSingleClick(AdapterView<?> adapterView, View view, int position, long id) {
                //这里要利用adapter.getItem(position)来获取当前position所对应的对象
                ViewUtils.setViewWidth(mSubCarLayout, getResources().getDisplayMetrics().widthPixels * 3 / 4);
                CarEntity entity = (CarEntity) adapter.getItem(position);
                L.d(TAG, "car id:" + entity.getId());
                // Kept for onCarSelected, which builds the saved value from it.
                mainId = entity.getId();
                // The side bar is hidden while the panel covers the right side;
                // dismissSubCarLayout brings it back.
                sideBar.setVisibility(View.GONE);
                mSubCarLayout.setVisibility(View.VISIBLE);
                mSubCollectionView.setVisibility(View.VISIBLE);
                // The listener is set before the data, so taps in the newly filled list reach
                // onCarSelected.
                mSubCollectionView.setCarSelectListener(SelectCarDialog.this);
                mSubCollectionView.setData(entity);
            }
        });

        sortListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {
                L.d(TAG, "list test: " + scrollState);
                // Only a drag with the finger on the list closes the panel; flings and the idle
                // state do not.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    dismissSubCarLayout(mSubCarLayout);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // The brands are loaded before the adapter is built. The side bar listener above uses the
        // adapter only when touched, which happens after this point.
        mCarbrandList = CarUtil.getCarBrand(MainApplication.getInstance());

        adapter = new CarBrandAdapter(MainApplication.getInstance(), mCarbrandList);
        sortListView.setAdapter(adapter);
    }

    private void dismissSubCarLayout(View subView) {
        if (subView.getVisibility() == View.VISIBLE) {
            // The panel moves along X from 0 to three quarters of the screen width, the same as
            // its width, so it slides fully off to the right; on a 1080 px screen that is 810 px.
            Animation animation = new TranslateAnimation(0f, getResources().getDisplayMetrics().widthPixels * 3 / 4, 0f, 0f);
            animation.setDuration(sDuration);
            mSubCarLayout.startAnimation(animation);
            subView.setVisibility(View.GONE);
            // Message 0 arrives after the animation time and makes the side bar visible.
            mHandler.sendEmptyMessageDelayed(0, sDuration);
        }
    }

    @Override
    public void onCarSelected(CarEntity car, int brandId) {
        L.d(TAG, String.format("carName:%s, carId:%s", car.getCname(), car.getId()));
        // Hides the panel at once, without the slide, then leaves the page through the activity's
        // back handling.
        mSubCarLayout.setVisibility(View.GONE);
        if (mFragmentActivity != null) {
            mFragmentActivity.onBackPressed();
        }
        // Without a network the value is not sent, and only the error toast is shown.
        if (NetUtils.isOpenNetWork(mContext)) {
            SytarenDialogUtil.show();
            // The value joins brand, sub-brand and car ids with '#'; for example, mainId 12,
            // brandId 34 and car id 56 give "12#34#56".
            new EditUserInfoModel(mFragmentActivity).getEditUserInfoResponse("my_car", mainId + "#" + brandId + "#" + car.getId()).subscribe(new Observer<EditUserInfoResponse>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(EditUserInfoResponse resp) {
                }

                @Override
                public void onError(Throwable e) {
                    // On failure the loading dialog is closed and a toast is shown, with no change
                    // notification.
                    SytarenDialogUtil.dismiss();
                    CToast.show(R.string.system_personal_details_data_update_failure);
                }

                @Override
                public void onComplete() {
                    SytarenDialogUtil.dismiss();
                    // CHANGE_CAR_MODEL tells listeners that personal info changed, so they can
                    // reload the car. The same code is sent when leaving without a change.
                    PersonalInfoChangeManager.get().notifyChange(PersonalInfoChangeManager.CHANGE_CAR_MODEL);
                }
            });
        }else {
            CToast.show(R.string.im_network_error);
        }
    }



    @Override
    public boolean onBackPressed() {
        // With the panel open, back only slides the panel away and returns true to consume the
        // press.
        if (mSubCarLayout.getVisibility() == View.VISIBLE) {
            dismissSubCarLayout(mSubCarLayout);
            return true;
        }
        // Otherwise it notifies listeners and returns false, so the back press goes on to close
        // the page.
        PersonalInfoChangeManager.get().notifyChange(PersonalInfoChangeManager.CHANGE_CAR_MODEL);
        return false;

    }

}
