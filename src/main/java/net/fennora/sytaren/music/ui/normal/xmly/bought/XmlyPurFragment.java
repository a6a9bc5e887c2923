/*
 * Screen that loads a list of albums from MusicSource.getBought() and shows it through
 * PurFragmentAdapter, with an empty-state text and a tap-to-retry overlay for when there is no
 * network. onViewCreated wires the views and calls checkNetwork. checkNetwork either shows the
 * overlay or calls getDatas, which shows a loading dialog, subscribes, and swaps in a fresh
 * adapter on success. The adapter field stays null until the first successful load, so _onResume
 * and onThemeChanged guard it before they call notifyDataSetChanged to have the rows re-read the
 * theme colours.
 */
package net.fennora.sytaren.music.ui.normal.xmly.bought;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.source.MusicSource;
import net.fennora.sytaren.music.widget.XmlyFloatImageview;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.NetUtils;

public class XmlyPurFragment extends BaseFragment {
    private RecyclerView recyclerView;
    /**
     * Replaced by a new instance on each successful load; it stays null while the network is down
     * or after a failed request.
     */
    private PurFragmentAdapter mPurFragmentAdapter;
    private XmlyFloatImageview mFloatImageview;
    private ImageView vBack;
    private TextView mTitle, vNoData;
    private View mDivide, vNoNetwork;

    @Override
    public void _onResume() {
        super._onResume();
        // Uses the view found in onViewCreated, so this relies on the view having been created
        // before the resume callback runs.
        mFloatImageview.updateStatus();
        if (mPurFragmentAdapter != null) {
            // Rebinds every row so the adapter picks up the current theme colours and any changed
            // album state.
            mPurFragmentAdapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_xmly_pur, container, false);
    }

    @Override public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Recolours only the views this fragment owns; the rows recolour through the rebind below,
        // because the adapter reads the theme itself.
        mTitle.setTextColor(theme.color(R.color.C_Text_Main));
        mDivide.setBackgroundColor(theme.color(R.color.C_List_Line));
        if (mPurFragmentAdapter != null) {
            mPurFragmentAdapter.notifyDataSetChanged();
        }
        vBack.setImageDrawable(theme.drawable(getContext(), R.drawable.common_back_selector));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFloatImageview = view.findViewById(R.id.fragment_xmly_pur_float);
        vBack = view.findViewById(R.id.fragment_xmly_pur_back);
        vBack.setOnClickListener(new OnSingleClickListener() {
            @Override public void onSingleClick(View v) {
                // Back taps are handed to the host activity rather than handled in this fragment.
                mActivity.onBackPressed();
            }
        });
        mTitle = view.findViewById(R.id.fragment_xmly_pur_title);
        mDivide = view.findViewById(R.id.fragment_xmly_pur_view1);
        recyclerView = view.findViewById(R.id.fragment_xmly_pur_recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        vNoData = view.findViewById(R.id.tv_no_data);
        vNoData.setText(R.string.xmly_no_pur);
        // The view_touch view acts as the no-network overlay; tapping it runs the network check
        // again, and a fetch follows if the connection is back.
        vNoNetwork = view.findViewById(R.id.view_touch);
        vNoNetwork.setOnClickListener(new OnSingleClickListener() {
            @Override public void onSingleClick(View v) {
                checkNetwork();
            }
        });
        // The first load starts here, so it runs again each time the view is recreated.
        checkNetwork();
        mFloatImageview.setSourceType("xmly");
    }

    @Override
    public String getSelfTag() {
        return "XmlyPurFragment";
    }

    @Override
    public boolean onBackPressed() {
        // Reports the back press as not handled by this fragment.
        return false;
    }

    /**
     * With a network the overlay is hidden and a fetch starts. Without one the overlay shows and
     * the list is hidden, and the no-data text keeps whatever state it had.
     */
    private void checkNetwork() {
        if (NetUtils.isOpenNetWork(mActivity)) {
            vNoNetwork.setVisibility(View.GONE);
            getDatas();
        } else {
            vNoNetwork.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void getDatas() {
        // The dialog is shown before subscribing and is dismissed in both the success and the
        // error callback.
        SytarenDialogUtil.show();
        MusicSource.get().getBought().subscribe(new SingleObserver<List<AudioAlbum>>() {
            @Override public void onSubscribe(Disposable d) {

            }

            @Override public void onSuccess(List<AudioAlbum> list) {
                SytarenDialogUtil.dismiss();
                // A new adapter is made even for a null or empty result; its getItemCount turns
                // null into zero rows.
                mPurFragmentAdapter = new PurFragmentAdapter(list, getContext());
                recyclerView.setAdapter(mPurFragmentAdapter);
                // Example: an empty list shows the no-purchase text and hides the list, while
                // three albums hide the text and show three rows.
                if (list == null || list.isEmpty()) {
                    vNoData.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    vNoData.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override public void onError(Throwable e) {
                // A failed request shows the same no-data text as an empty result, so the user
                // cannot tell the two cases apart.
                vNoData.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                SytarenDialogUtil.dismiss();
            }
        });
    }
}
