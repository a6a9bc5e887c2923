/*
 * Lets the user reorder cards by dragging rows of a RecyclerView and saves the new order on
 * leaving. entityList is shared by the presenter, the adapter and the drag callback. cloneList
 * holds a copy taken right after the presenter is built. onBackPressed compares the two and, if
 * they differ, stores the presenter's type list in PageSetting and asks for a reset. When easy
 * connect reports mirror mode while this page is on top, the page pops itself.
 */
package net.fennora.sytaren.system.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.view.CommonTittleStyle1View;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.adapter.FixCardSortAdapter;
import net.fennora.sytaren.system.adapter.SimpleItemTouchHelperCallback;
import net.fennora.sytaren.system.model.FixEntity;
import net.fennora.sytaren.system.present.impl.FixCardPresenter;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PageSetting;

/**
 * only use in non mirror mode
 *
 */
public class FixCardFragment extends BaseFragment {
    private static final String TAG = "FixCardFragment";

    private List<FixEntity> entityList = new ArrayList<>();
    private List<FixEntity> cloneList = new ArrayList<>();
    private CommonTittleStyle1View tittleStyle1View;
    private FixCardPresenter presenter;
    private FixCardSortAdapter adapter;
    private RecyclerView rcvFix;

    @Override
    public String getSelfTag() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fix_card, container, false);
        // Order matters here. Views must be bound before initRecycler uses rcvFix, and the
        // presenter must exist before the adapter asks it for its type list.
        initView(view);
        initPresenter();
        initRecycler();
        return view;
    }

    @Override
    public void onEasyConnect(boolean isEasyConnect) {
        super.onEasyConnect(isEasyConnect);
        if (PXCService.getInstance(mActivity).getPXCForCar().isMirrorMode() &&
                ActivityBridge.getImpl().getTopFragment() instanceof FixCardFragment) {
            ActivityBridge.getImpl().popTopFragment();
        }
    }

    private void initPresenter() {
        presenter = new FixCardPresenter(mActivity, entityList);
        cloneList.addAll(entityList);
    }

    private void initView(View view) {
        rcvFix = view.findViewById(R.id.rcv_fix);
        tittleStyle1View = view.findViewById(R.id.tittle_view);
    }

    private void initRecycler() {
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        rcvFix.setLayoutManager(manager);
        // Stops multi-touch events from being split across rows, so a single touch stream reaches
        // one row.
        rcvFix.setMotionEventSplittingEnabled(false);
        adapter = new FixCardSortAdapter(mActivity, entityList, presenter.getTypeList());
        // The callback gets the item count as it stands at this moment.
        final SimpleItemTouchHelperCallback touchHelperCallback = new SimpleItemTouchHelperCallback(adapter, entityList.size());
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(touchHelperCallback);
        itemTouchHelper.attachToRecyclerView(rcvFix);
        adapter.addTouchCallBack(touchHelperCallback);
        rcvFix.setAdapter(adapter);
    }

    /**
     * presenter.onDestroy runs on every back press. List.equals compares elements pairwise in
     * order, so a drag that moves entries FixEntity.equals tells apart makes the lists differ and
     * triggers the save. Always returns false.
     */
    @Override
    public boolean onBackPressed() {
        presenter.onDestroy();
        if (!cloneList.equals(entityList)) {
            PageSetting.getInstance().updatePosition(presenter.getTypeList());
            L.d(TAG, "reset card =" + PageSetting.getHomeArray());
            PageSetting.getInstance().notifyReset(1);
        }
        return false;
    }
}
