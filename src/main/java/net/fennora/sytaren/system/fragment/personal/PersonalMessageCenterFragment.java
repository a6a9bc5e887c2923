/*
 * Shows the personal message list in a RecyclerView that is fed by the shared
 * PersonalMessageCenterHelper instance. initPresenter attaches this fragment as the helper's
 * listener and builds the layout manager. assignViews binds the views and wires the adapter to
 * itemList, and registListener installs the back click and the pull-down header. doAction starts
 * the first load behind a progress dialog. The helper answers through finishLoadData, which
 * refills itemList and toggles the empty image, and through onLoadComplete, which closes the
 * header; both post to the UI thread and do nothing once the fragment is detached. onDestroy
 * detaches the listener and clears the helper.
 */
package net.fennora.sytaren.system.fragment.personal;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler2;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.httpapi.response.MessageCenterItem;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.adapter.PersonalMessageCenterAdapter;
import net.fennora.sytaren.system.fragment.BaseSystemFragment;
import net.fennora.sytaren.system.inter.MessageCenterLoadListener;
import net.fennora.sytaren.system.present.impl.PersonalMessageCenterHelper;
import net.fennora.sytaren.utils.L;

public class PersonalMessageCenterFragment extends BaseSystemFragment implements MessageCenterLoadListener {
    private static final String TAG = "PersonalMessageCenterFragment";
    private PersonalMessageCenterAdapter adapter;
    private RecyclerView messageGridView;
    private LinearLayout ivBack;
    private GridLayoutManager gridLayoutManager;
    private PersonalMessageCenterHelper helper;
    /**
     * Handed to the adapter in assignViews and refilled in place by finishLoadData, which then
     * notifies the adapter; the field itself is assigned only here.
     */
    private List<MessageCenterItem> itemList = new ArrayList<>();
    private PtrFrameLayout ptrFrameLayout;
    private ImageView iv_empty;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_personal_message;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    @Override
    protected void initPresenter() {
        // The listener is attached only when this fragment first obtains the helper from
        // getInstance, and the lock guards that one-time setup.
        if (null == helper) {
            synchronized (PersonalMessageCenterHelper.class) {
                if (null == helper) {
                    helper = PersonalMessageCenterHelper.getInstance();
                    helper.setMessageListener(this);
                }
            }
        }
        // One span makes the grid a single-column list, and changeLayout can switch it to two.
        // assignViews uses this manager, so initPresenter has to run before it.
        gridLayoutManager = new GridLayoutManager(mActivity, 1);
    }

    @Override
    protected void assignViews(View v) {
        ivBack = (LinearLayout) v.findViewById(R.id.ll_personal_message_back);
        messageGridView = (RecyclerView) v.findViewById(R.id.lv_personal_message_center_container);
        ptrFrameLayout = (PtrFrameLayout) v.findViewById(R.id.rotate_header_list_view_frame);
        iv_empty = (ImageView) v.findViewById(R.id.iv_request_content_failed);
        messageGridView.setLayoutManager(gridLayoutManager);
        adapter = new PersonalMessageCenterAdapter((BaseActivity) getActivity(), itemList);
        messageGridView.setAdapter(adapter);
    }

    @Override
    protected void registListener() {
        ivBack.setOnClickListener(mSingleClickListener);
        setRrefreshHandler();
    }

    private void setRrefreshHandler() {
        // A pull-down asks the helper for more data from the header's onUIRefreshBegin. The header
        // stays open until the helper calls onLoadComplete, which calls refreshComplete.
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(mContext){
            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
                super.onUIRefreshBegin(frame);
                helper.onLoadMore();
            }
        };
        // Ties the header's last-update time label to this fragment.
        header.setLastUpdateTimeRelateObject(this);
        header.setPadding(0, 20, 0, 20);
        // Repeated setters overwrite each other, so the values in effect are a resistance of 1.2
        // and a close duration of 800 ms.
        ptrFrameLayout.setDurationToClose(800);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setResistance(1.2f);
        ptrFrameLayout.setResistance(1.2f);
        ptrFrameLayout.setDurationToClose(200);
        ptrFrameLayout.setDurationToClose(800);
        // Keeps the header visible while a refresh runs instead of collapsing it at once.
        ptrFrameLayout.setKeepHeaderWhenRefresh(true);
        // Loading is started by the header above, so these callbacks start nothing; only the two
        // checks decide which gestures are allowed.
        ptrFrameLayout.setPtrHandler(new PtrHandler2() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when the content cannot scroll further up, so a drag
                // in mid-list scrolls instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Returning false turns pull-up load-more off entirely.
                return false;
            }
        });
    }

    /**
     * true switches to two columns and adds a decoration that offsets odd positions, which form
     * the right-hand column. For positions 0 to 3, only 1 and 3 get the gap. false returns to one
     * column. Reassigning the layout manager and adapter makes the list lay out again with the new
     * span count.
     */
    private void changeLayout(boolean b) {
        if (b) {
            gridLayoutManager.setSpanCount(2);
            messageGridView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int position = parent.getChildLayoutPosition(view);
                    // 奇数位置设置左边距
                    if (position % 2 == 1) {
                        // getDimension returns pixels as a float, and the cast truncates, so 30.7
                        // becomes 30.
                        outRect.left = (int) getResources().getDimension(R.dimen.font_size_30);
                    }
                }
            });
        } else {
            gridLayoutManager.setSpanCount(1);
        }
        messageGridView.setLayoutManager(gridLayoutManager);
        messageGridView.setAdapter(adapter);
    }

    @Override
    protected void doAction() {
        // The dialog shown here is dismissed in finishLoadData when results arrive.
        helper.onLoadData();
        SytarenDialogUtil.show();
    }

    @Override
    public boolean onBackPressed() {
        // Not consuming back lets the host activity handle it.
        return false;
    }

    @Override
    public String getSelfTag() {
        return TAG;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != helper) {
            // The listener is cleared before onClear so that no callback reaches this destroyed
            // fragment.
            helper.setMessageListener(null);
            helper.onClear();
        }
    }

    @Override
    public void finishLoadData(final List<MessageCenterItem> list) {
        // Callbacks can arrive after the fragment is detached, and this check skips them so views
        // are not touched then.
        if (mFragmentActivity != null && isAdded()) {
            mFragmentActivity.runOnUiThread(() -> {
                SytarenDialogUtil.dismiss();
                // clear followed by addAll replaces the whole list, so each load shows only the
                // latest results instead of appending to them.
                itemList.clear();
                itemList.addAll(list);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Zero items shows the empty image, and any item hides it.
                if (list.size() > 0) {
                    iv_empty.setVisibility(View.GONE);
                } else {
                    L.p(TAG, "data is empty !");
                    iv_empty.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onLoadComplete() {
        if (mFragmentActivity != null && isAdded()) {
            mFragmentActivity.runOnUiThread(() -> ptrFrameLayout.refreshComplete());
        }
    }

    private OnSingleClickListener mSingleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // The id check keeps any other view sharing this listener from triggering back.
            if (v.getId() == R.id.ll_personal_message_back) {
                if (mFragmentActivity != null) {
                    mFragmentActivity.onBackPressed();
                }
            }
        }
    };
}
