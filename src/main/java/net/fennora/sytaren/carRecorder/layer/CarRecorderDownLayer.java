/*
 * Screen layer listing unfinished and finished recorder downloads in one RecyclerView, with a
 * placeholder shown when both are empty. Data comes from the presenter: on create and on every
 * refresh the layer re-reads its incomplete and complete lists and hands them to the adapter.
 * Download and refresh events arrive through the default EventBus on the main thread and choose
 * which lists to reload. The presenter calls back through the listener interface to redraw rows or
 * to open a picture or video file in an external viewer through a FileProvider content URI.
 */
package net.fennora.sytaren.carRecorder.layer;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import net.fennora.sytaren.carRecorder.adapter.CarRecorderDownAdapter;
import net.fennora.sytaren.carRecorder.event.CRDownloadEvent;
import net.fennora.sytaren.carRecorder.event.CRRefreshEvent;
import net.fennora.sytaren.carRecorder.presenter.ICRDownPresenter;
import net.fennora.sytaren.carRecorder.presenter.ICRDownPresenterImpl;
import net.fennora.sytaren.common.base.mirror.MobileBaseLayer;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CarRecorderDownLayer extends MobileBaseLayer implements ICRDownPresenter.CRDownPresenterListener {


    private AppCompatTextView noDataView;
    private CarRecorderDownAdapter adapter;
    private ICRDownPresenter presenter;

    @Override
    public String TAG() {
        return getClass().getName();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_car_recorder_down;
    }

    @Override
    public void onCreate(View rootView) {
        super.onCreate(rootView);
        rootView.setBackgroundColor(getResources().getColor(R.color.white));
        // The presenter must exist before the adapter, which takes it, and this layer is passed in
        // so presenter callbacks land here.
        presenter = new ICRDownPresenterImpl(this);
        noDataView = rootView.findViewById(R.id.no_data_layout);
        Theme theme = ThemeManager.get().getTheme(getContext());
        Drawable drawable = theme.drawable(getContext(), R.drawable.theme_ivi_common_img_nothing2);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its intrinsic minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        noDataView.setCompoundDrawables(null, drawable, null, null);

        RecyclerView recyclerView = rootView.findViewById(R.id.car_recorder_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CarRecorderDownAdapter(presenter);
        recyclerView.setAdapter(adapter);

        adapter.setList(presenter.getIncompleteDowns(),presenter.getCompleteDowns());

        // The count covers both lists, so the placeholder only appears when there are no
        // incomplete and no completed downloads.
        setEmptyViewVisible(adapter.getItemCount() == 0);
        // Registration comes last so no event handler can run before the adapter and presenter are
        // assigned.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CRDownloadEvent event) {
        // Only ERROR and COMPLETED trigger work here; ADD, REMOVE, PROGRESS, START and STOP are
        // ignored by this layer. An error reloads just the incomplete part, while completion
        // reloads both lists because the item moves from one to the other.
        switch (event.state) {
            case ERROR:
                onRefreshIncompleteList();
                break;
            case COMPLETED:
                onRefreshDownList();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CRRefreshEvent event) {
        switch (event) {
            case INCOMPLETE:
                onRefreshIncompleteList();
                break;
        }
    }

    private void setEmptyViewVisible(boolean visible) {
        noDataView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refreshAdapterItem(int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onThemeChanged(Theme newTheme) {
        super.onThemeChanged(newTheme);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checking first avoids unregistering a layer that never reached the register call in
        // onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean useThemeListenerBySelf() {
        return true;
    }

    @Override
    public void onRefreshDownList() {
        adapter.setList(presenter.getIncompleteDowns(),presenter.getCompleteDowns());
        // A full data-set refresh is used because both lists may change size, shifting row
        // positions.
        adapter.notifyDataSetChanged();
        setEmptyViewVisible(adapter.getItemCount() == 0);
    }

    @Override
    public void onRefreshIncompleteList() {
        // Only the incomplete section is replaced, leaving the completed section as the adapter
        // already holds it.
        adapter.setIncompleteList(presenter.getIncompleteDowns());
        adapter.notifyDataSetChanged();
        setEmptyViewVisible(adapter.getItemCount() == 0);
    }

    @Override
    public void onPlayVideo(String path) {
        File file = new File(path);
        // A missing file returns silently without launching any viewer.
        if (!file.exists()) {
            return;
        }
        Context context = getContext();
        // The authority is the package name plus ".fileprovider"; getUriForFile throws if no
        // provider with that authority covers the file's path.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The read grant lets the receiving app open the content URI, which it could not read
        // otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "video/*");
        getContext().startActivity(intent);
    }

    @Override
    public void onShowPicture(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        Context context = getContext();
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Same flow as onPlayVideo, but with a generic image type so the system offers a picture
        // viewer.
        intent.setDataAndType(uri, "image/*");
        getContext().startActivity(intent);
    }
}
