/*
 * Binds one download row and keeps it updated. setItemData fills in the name, status text, size,
 * progress and thumbnail from a CarRecorderDownInfo. While its view is attached to a window, the
 * holder is registered on the default EventBus and receives CRDownloadEvent progress on the main
 * thread. On attach it also re-reads the stored progress, because events sent while it was
 * detached were not delivered. Clicks open a completed file, toggle pause or start through the
 * presenter, or delete the row from the swipe-revealed right pane.
 */
package net.fennora.sytaren.carRecorder.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.math.BigDecimal;
import java.math.RoundingMode;

import net.fennora.sytaren.carRecorder.CRecorderDownManager;
import net.fennora.sytaren.carRecorder.event.CRDownloadEvent;
import net.fennora.sytaren.carRecorder.model.CarRecorderDownInfo;
import net.fennora.sytaren.carRecorder.presenter.ICRDownPresenter;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OutlineProvider;
import net.fennora.sytaren.view.HorizontalScrollLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CarRecorderItemViewHolder extends RecyclerView.ViewHolder
        implements View.OnAttachStateChangeListener, View.OnClickListener {
    private final TextView nameText;
    private final TextView infoText;
    private final TextView sizeText;
    private final ImageView thumbnailView;
    private final SeekBar progressBar;
    private final RequestManager requestManager;
    private final View downButton;
    private final View rightView;
    private final View contentView;
    private final View layerMask;
    private final ICRDownPresenter presenter;
    private final Context context;

    /**
     * Set by setItemData. updateProgress, the click handlers and the event filter all read these
     * fields, so each one reflects the most recent bind.
     */
    private CarRecorderDownInfo info;
    private boolean complete;
    /**
     * Holds the last known total from the bind or the latest matching event, and
     * onViewAttachedToWindow reuses it when it refreshes progress.
     */
    private long totalBytes;
    private int position;

    public CarRecorderItemViewHolder(@NonNull ViewGroup parent, ICRDownPresenter presenter) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_car_recorder_down, parent, false));
        this.presenter = presenter;
        this.context = parent.getContext();
        this.requestManager = Glide.with(parent.getContext());
        this.itemView.addOnAttachStateChangeListener(this);
        // Gives the content pane the display's full real width in pixels and registers
        // content_right_layout as the scroll layout's right pane.
        HorizontalScrollLayout scrollLayout = this.itemView.findViewById(R.id.item_car_recorder_scroll_view);
        DisplayMetrics dm = new DisplayMetrics();
        parent.getDisplay().getRealMetrics(dm);
        scrollLayout.setContentLayoutWidth(R.id.content_layout, dm.widthPixels);
        scrollLayout.setContentRightLayoutId(R.id.content_right_layout);
        this.layerMask = findViewById(R.id.item_layer_mask);
        this.thumbnailView = findViewById(R.id.item_car_recorder_image);
        OutlineProvider.clipRoundRect(this.thumbnailView, R.dimen.r_4);
        this.contentView = findViewById(R.id.content_layout);
        this.contentView.setOnClickListener(this);
        this.rightView = findViewById(R.id.content_right_layout);
        this.rightView.setOnClickListener(this);
        this.nameText = findViewById(R.id.item_car_recorder_down_name);
        this.downButton = findViewById(R.id.item_car_recorder_down);
        this.progressBar = findViewById(R.id.item_car_recorder_down_seekBar);
        // A maximum of 100 makes the progress value a whole percentage in updateProgress.
        this.progressBar.setMax(100);
        this.sizeText = findViewById(R.id.item_car_recorder_down_size);
        this.infoText = findViewById(R.id.item_car_recorder_down_info);
        this.downButton.setOnClickListener(this);
        this.downButton.setBackground(ThemeManager.get().getTheme(this.context).drawable(this.context, R.drawable.bg_car_recorder_down_button));
    }

    /**
     * Up to 1 MiB (1048576 bytes), the value is divided by 1000 and cut to a whole number: 500000
     * gives "500K" and 1048576 gives "1048K". Above that, it is divided by 1048576 to one decimal,
     * rounded down: 5000000 gives "4.7M".
     */
    private String formatSize(long bytes) {
        if (bytes <= 1 * 1024 * 1024) {
            BigDecimal bd = new BigDecimal(String.valueOf(bytes));
            BigDecimal bd2 = new BigDecimal("1000");
            return String.format("%sK", bd.divide(bd2, 0, RoundingMode.DOWN).toString());
        } else {
            BigDecimal bd = new BigDecimal(String.valueOf(bytes));
            BigDecimal bd2 = new BigDecimal(String.valueOf(1 * 1024 * 1024));
            return String.format("%sM", bd.divide(bd2, 1, RoundingMode.DOWN).toString());
        }
    }

    /**
     * A "done/total" text is cut to just its total whenever infoText is non-empty and is not the
     * pause label. In practice the pair stays visible only while the status is empty (state 2) or
     * paused. For example, "2.0M/4.7M" under the waiting label becomes "4.7M".
     */
    private void trimSizeText() {
        String text = sizeText.getText().toString();
        String txtInfo = infoText.getText().toString();

        if (text.contains("/") && (!txtInfo.isEmpty() && !txtInfo.equals(infoText.getResources().getString(R.string.cr_down_type_pause))) && text.indexOf("/") != -1) {
            String[] strings = text.split("/");
            String string = strings[strings.length - 1];
            sizeText.setText(string);
        }
    }

    /**
     * The bar is updated only while it is visible, which setItemData limits to incomplete rows.
     * Nothing downloaded gives 0, and an exact match gives the maximum.
     */
    private void updateProgress(long totalBytes, long soFarBytes) {
        if (progressBar.getVisibility() == View.VISIBLE) {
            if (soFarBytes <= 0) {
                progressBar.setProgress(0);
            } else if (totalBytes != soFarBytes) {
                if (totalBytes == 0) {
                    L.e("CarRecorderItemViewHold", "totalBytes : " + 0);
                } else {
                    if (progressBar.getMax() != 0) {
                        // Integer steps: a total of 5000000 gives a step of 50000 bytes, so
                        // 1234567 done gives progress 24.
                        progressBar.setProgress((int) (soFarBytes / (totalBytes / progressBar.getMax())));
                    } else {
                        L.e("CarRecorderItemViewHold", " downSeekBar.getMax() : " + 0);
                    }
                }
            } else {
                progressBar.setProgress(progressBar.getMax());
            }
        }

        // With no progress data at all, the text falls back to the stored total alone, or to
        // "--/--" when that total is unknown.
        if (totalBytes == 0 && soFarBytes == 0) {
            if (info.getTotalBytes() > 0) {
                sizeText.setText(String.format("%s", formatSize(info.getTotalBytes())));
            } else {
                sizeText.setText(String.format("%s/%s", "--", "--"));
            }
        } else {
            sizeText.setText(String.format("%s/%s", formatSize(soFarBytes), formatSize(totalBytes)));
        }

        trimSizeText();
    }

    @SuppressWarnings("unchecked")
    public final <T extends View> T findViewById(int id) {
        return itemView.findViewById(id);
    }

    @Override
    public void onClick(View v) {
        if (v == contentView) {
            // Only completed rows whose file still exists respond to a tap on the content area.
            if (!this.complete || !this.info.isFileExists()) {
                return;
            }
            presenter.onClickItem(info, position);
            return;
        }
        if (v == downButton) {
            // Selected means waiting or downloading (states 1 and 2, set in setItemData), so a
            // click pauses the download. Otherwise the click starts it, unless storage is low.
            if (downButton.isSelected()) {
                downButton.setSelected(false);
                presenter.pauseDown(info);
            } else {
                if (CRecorderDownManager.getInstance().isPhoneStorageNotEnough()) {
                    MToast.show(MainApplication.getInstance(),
                            R.string.download_car_recrorder_storage_tips, 3000);
                    return;
                }
                downButton.setSelected(true);
                presenter.startDown(info);
            }
            return;
        }
        if (v == rightView) {
            // The swipe pane is hidden first, and then the delete goes to the list that matches
            // the row's state.
            HorizontalScrollLayout.hideRLayout();
            // state 15: download complete
            if (info.getState() == 15) {
                presenter.deleteComplete(info);
            } else {
                presenter.deleteIncomplete(info);
            }
            return;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CRDownloadEvent event) {
        // Events for other downloads are ignored by matching sqlId. Progress is applied only for
        // incomplete rows and only when the event says progress is available.
        if (info == null || info.getSqlId() == event.sqlId) {
            if (progressBar.getVisibility() == View.VISIBLE && event.progressAvailable) {
                totalBytes = event.totalBytes;
                long soFarBytes = event.soFarBytes;
                updateProgress(totalBytes, soFarBytes);
            }
        }
    }


    @Override
    public void onViewAttachedToWindow(View v) {
        // Registering here and unregistering on detach means only attached rows receive events.
        EventBus.getDefault().register(this);
        if (!complete) {
            // Refreshes from the manager's stored count, because progress events were missed while
            // the holder was unregistered.
            long bytes = CRecorderDownManager.getInstance().getSoFar(info);
            updateProgress(totalBytes, bytes);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        EventBus.getDefault().unregister(this);
    }

    public void setItemData(CarRecorderDownInfo item, boolean complete, int position) {
        this.position = position;
        info = item;
        this.complete = complete;
        this.nameText.setText(item.getFileName());
        layerMask.setVisibility(complete ? View.GONE : View.VISIBLE);
        downButton.setVisibility(complete ? View.INVISIBLE : View.VISIBLE);
        progressBar.setVisibility(complete ? View.GONE : View.VISIBLE);
        // The normal colour is set again on every bind, since a recycled holder may still carry
        // the warning colour from a failed row.
        infoText.setTextColor(ThemeManager.get().getTheme(context).color(R.color.C_Text_Scend));
        // states: 1 waiting, 4 failed, 2 downloading, 15 complete, 3 paused
        if (item.getState() == 1) {
            infoText.setText(this.itemView.getResources().getString(R.string.cr_down_type_wait));
        } else if (item.getState() == 4) {
            L.d("CarRecorderItemViewHold", "errorCode : " + item.getErrorCode());
            // Error codes "416" and "404" show the no-file-at-URL message, and any other failure
            // shows the generic failure text. Both use the warning colour.
            if (TextUtils.equals(item.getErrorCode(), "416") || TextUtils.equals(item.getErrorCode(), "404")) {
                infoText.setTextColor(ThemeManager.get().getTheme(context).color(R.color.C_Text_Warning));
                infoText.setText(this.itemView.getResources().getString(R.string.cr_down_url_no_file));
            } else {
                infoText.setTextColor(ThemeManager.get().getTheme(context).color(R.color.C_Text_Warning));
                infoText.setText(this.itemView.getResources().getString(R.string.cr_down_type_fail));
            }
        } else if (item.getState() == 2) {
            infoText.setText("");
        } else if (item.getState() == 15) {
            if (item.isFileExists()) {
                infoText.setText(this.itemView.getResources().getString(R.string.cr_down_type_complete));
            } else {
                infoText.setTextColor(ThemeManager.get().getTheme(context).color(R.color.C_Text_Warning));
                infoText.setText(this.itemView.getResources().getString(R.string.cr_down_sd_no_file));
            }
        } else if (item.getState() == 3) {
            infoText.setText(this.itemView.getResources().getString(R.string.cr_down_type_pause));
        }

        // The button's selected state marks an active download, and onClick reads it to choose
        // between pause and start.
        downButton.setSelected(item.getState() == 1 || item.getState() == 2);
        if (complete) {
            sizeText.setText(formatSize(item.getTotalBytes()));
        } else {
            // Incomplete rows take their current byte count from the download manager, not from
            // the info object, so the bar is correct even before the first event arrives.
            long bytes = CRecorderDownManager.getInstance().getSoFar(info);
            totalBytes = item.getTotalBytes();
            updateProgress(totalBytes, bytes);
        }
        // Completed rows load the local file from its SD path, and the others load the remote
        // thumbnail URL. Both use the same placeholder and error drawable.
        this.requestManager.load(complete ? item.getSdFilePath() : item.getThumbnailUrl())
                .error(R.drawable.bg_car_recorder_item_holder)
                .placeholder(R.drawable.bg_car_recorder_item_holder)
                .into(this.thumbnailView);
        // Applied again after infoText is set, so the size text always follows the trimming rule
        // for the current status.
        trimSizeText();
    }
}
