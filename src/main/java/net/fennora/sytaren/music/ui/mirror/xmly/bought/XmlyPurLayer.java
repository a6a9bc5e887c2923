/*
 * Shows the list of bought albums in a layer. onCreate finds the empty, loading and list views,
 * then calls getDatas. When there is a network connection, getDatas shows the loading view and
 * subscribes to MusicSource.get().getBought(). On success it attaches a new PurLayerAdapter and
 * shows either the list or the empty view. On an error, or when offline, it shows the no-network
 * content instead, and tapping the empty view runs getDatas again. A tapped album opens an
 * XmlyAlbumListLayer for it, and onResume and theme changes rebind the rows.
 */
package net.fennora.sytaren.music.ui.mirror.xmly.bought;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

import net.fennora.sytaren.common.base.mirror.LayerManagerImpl;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.source.MusicSource;
import net.fennora.sytaren.music.ui.mirror.MusicChildLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.alubumlist.XmlyAlbumListLayer;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.view.MirrorCommonEmptyView;
import net.fennora.sytaren.view.MirrorLoadingView;

/**
 * Registers itself as the adapter's click listener after each successful load, so itemClick is the
 * only path from a row tap to a new layer.
 */
public class XmlyPurLayer extends MusicChildLayer implements PurLayerAdapter.ItemClickListener {
    private RecyclerView recyclerView;
    /**
     * Null until the first successful load, which is why onResume and onThemeChanged check it
     * before calling notifyDataSetChanged.
     */
    private PurLayerAdapter mPurLayerAdapter;
    private MirrorCommonEmptyView mEmptyView;
    private MirrorLoadingView vLoadingView;

    @Override
    public String TAG() {
        return "XmlyPurLayer";
    }

    @Override
    public String getStatFriendlyName() {
        return TAG();
    }

    @Override
    public String[] getBizTypes() {
        return new String[] {"ximalaya_list"};
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_xmly_pur;
    }

    /**
     * Puts the tapped album under "album" and an autoboxed Boolean true under "brought" for the
     * new XmlyAlbumListLayer; when getFragmentLayerManager returns null, no layer is opened.
     */
    @Override
    public void itemClick(AudioAlbum album) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("album", album);
        bundle.putSerializable("brought", true);
        LayerManagerImpl layerManager = getFragmentLayerManager();
        if (layerManager != null) {
            layerManager.add(new XmlyAlbumListLayer(), bundle);
        }
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        mEmptyView = (MirrorCommonEmptyView) view.findViewById(R.id.empty_view);
        mEmptyView.initContent(R.string.xmly_no_pur, 3, ThemeManager.get().getTheme(getContext()));
        // Tapping the empty view calls getDatas again, so the same view serves as both the empty
        // message and the retry control.
        mEmptyView.setClickListener(this::getDatas);
        vLoadingView = view.findViewById(R.id.loading_view);
        recyclerView = view.findViewById(R.id.layer_xmly_pur_recycle_view);
        // The layout manager is set here, while the adapter is only attached later in onSuccess,
        // so the list stays empty until data arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Called last because getDatas uses every view found above.
        getDatas();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPurLayerAdapter != null) {
            // Rebinding re-runs the adapter's per-bind theme lookup, so rows pick up any theme
            // change made while this layer was not showing.
            mPurLayerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Both views are used without a null check, so this must run only after onCreate has
        // assigned them.
        vLoadingView.onThemeChanged(theme);
        mEmptyView.onThemeChanged(theme);
        if (mPurLayerAdapter != null) {
            mPurLayerAdapter.notifyDataSetChanged();
        }
    }

    private void getDatas() {
        // When offline, no request is made at all, and the no-network content is shown straight
        // away in the else branch.
        if (NetUtils.isOpenNetWork(getContext())) {
            mEmptyView.setVisible(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            vLoadingView.setVisibility(View.VISIBLE);
            MusicSource.get().getBought().subscribe(new SingleObserver<List<AudioAlbum>>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onSuccess(@NonNull List<AudioAlbum> audioAlbumArrayList) {
                    vLoadingView.setVisibility(View.GONE);
                    // Each successful load replaces the adapter with a new one, so a retry never
                    // appends to the old rows.
                    mPurLayerAdapter = new PurLayerAdapter(audioAlbumArrayList, getContext());
                    recyclerView.setAdapter(mPurLayerAdapter);
                    mPurLayerAdapter.setItemClickListener(XmlyPurLayer.this);
                    // A null result still builds an adapter, which reports zero rows for it, and
                    // then falls into the empty-view branch here.
                    if (audioAlbumArrayList == null || audioAlbumArrayList.isEmpty()) {
                        mEmptyView.setVisible(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        mEmptyView.setVisible(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    // Every failure is shown as the no-network content, whatever the cause, and
                    // the loading view is hidden.
                    mEmptyView.switchNoNetworkContent();
                    recyclerView.setVisibility(View.GONE);
                    vLoadingView.setVisibility(View.GONE);
                }
            });
        } else {
            mEmptyView.switchNoNetworkContent();
            recyclerView.setVisibility(View.GONE);
        }
    }
}
