/*
 * Backs a download list that has two sections, in-progress downloads first and then completed
 * ones, each led by a header row. CarRecorderDownData keeps both lists and gives each non-empty
 * list a null placeholder at index 0 for its header, so adapter positions map directly onto the
 * two lists joined in order. Header rows use InnerTypeItemViewHolder, which shows the section
 * count and a bulk action button. Data rows use CarRecorderItemViewHolder. The setters only
 * replace list contents and do not notify the adapter.
 */
package net.fennora.sytaren.carRecorder.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.carRecorder.CRecorderDownManager;
import net.fennora.sytaren.carRecorder.model.CarRecorderDownInfo;
import net.fennora.sytaren.carRecorder.presenter.ICRDownPresenter;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.ec.R;

public class CarRecorderDownAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared with every header holder through bind(), so a header's clear-all action changes the
     * same lists the adapter counts from.
     */
    private final CarRecorderDownData data = new CarRecorderDownData();
    private final ICRDownPresenter presenter;

    public CarRecorderDownAdapter(ICRDownPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getItemCount() {
        // Both sizes already include their null header slots. For example, two in-progress and one
        // complete item give [null,a,b] and [null,c], which is 5 rows.
        return data.completeList.size() + data.incompleteList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With incompleteList [null,a,b] and completeList [null,c]: position 0 is the loading
        // header, 1 and 2 are loading data, 3 is the complete header and 4 is complete data. When
        // incompleteList is empty, position 0 equals its size and becomes the complete header.
        if (position == 0 && !data.incompleteList.isEmpty()) {
            return ViewType.LOADING_ITEM_TYPE;
        } else if (position == data.incompleteList.size()) {
            return ViewType.COMPLETE_ITEM_TYPE;
        } else {
            if (position > data.incompleteList.size()) {
                return ViewType.COMPLETE_DATA_ITEM_TYPE;
            } else {
                return ViewType.LOADING_DATA_ITEM_TYPE;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // The type is recomputed here so a header holder knows which section it heads and a data
        // holder knows whether its row is complete.
        if (holder instanceof InnerTypeItemViewHolder) {
            InnerTypeItemViewHolder.bind((InnerTypeItemViewHolder) holder, data, type, position, this);
        } else if (holder instanceof CarRecorderItemViewHolder) {
            ((CarRecorderItemViewHolder) holder).setItemData(data.getData(position), type == ViewType.COMPLETE_DATA_ITEM_TYPE, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both header types share one holder class, and bind() chooses their text.
        if (viewType != ViewType.LOADING_DATA_ITEM_TYPE && viewType != ViewType.COMPLETE_DATA_ITEM_TYPE) {
            return new InnerTypeItemViewHolder(parent, presenter);
        } else {
            return new CarRecorderItemViewHolder(parent, presenter);
        }
    }

    /**
     * Replaces only the in-progress section and leaves the completed section as it is.
     */
    public void setIncompleteList(List<CarRecorderDownInfo> list) {
        data.setIncompleteList(list);
    }

    /**
     * Neither call notifies the adapter, so the displayed rows change only after a notify call.
     */
    public void setList(List<CarRecorderDownInfo> incompleteList, List<CarRecorderDownInfo> completeList) {
        data.setCompleteList(completeList);
        data.setIncompleteList(incompleteList);
    }

    static class CarRecorderDownData {
        final List<CarRecorderDownInfo> completeList = new ArrayList<>();
        private final List<CarRecorderDownInfo> incompleteList = new ArrayList<>();

        private CarRecorderDownData() {}

        /**
         * Adds the header slot before the first item so the header placeholder stays at index 0.
         */
        public void addComplete(CarRecorderDownInfo info) {
            if (completeList.isEmpty()) {
                completeList.add(null);
            }
            completeList.add(info);
        }

        /**
         * Positions below incompleteList.size() index that list directly, and the rest are
         * shifted. With sizes 3 and 2, position 4 reads completeList.get(1).
         */
        public CarRecorderDownInfo getData(int position) {
            int loadingIndex = incompleteList.size();
            return position < loadingIndex ? incompleteList.get(position) : completeList.get(position - loadingIndex);
        }

        /**
         * A null or empty input leaves the list fully empty with no header slot, so the completed
         * section and its header disappear.
         */
        public void setCompleteList(List<CarRecorderDownInfo> completeList) {
            this.completeList.clear();
            if (completeList != null && !completeList.isEmpty()) {
                this.completeList.add(null);
                this.completeList.addAll(completeList);
            }
        }


        public void setIncompleteList(List<CarRecorderDownInfo> loadingList) {
            this.incompleteList.clear();
            if (loadingList != null && !loadingList.isEmpty()) {
                this.incompleteList.add(null);
                this.incompleteList.addAll(loadingList);
            }
        }
    }

    protected static final class InnerTypeItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView typeText;
        private final TextView actionButton;

        CarRecorderDownData data;
        int position;
        RecyclerView.Adapter<?> adapter;
        final ICRDownPresenter presenter;
        int itemType;
        boolean allPaused;

        /**
         * Stores the list data, position and adapter on the holder, because onClick later needs
         * them to remove rows and notify.
         */
        static void bind(InnerTypeItemViewHolder holder, CarRecorderDownData data, int itemType, int position, RecyclerView.Adapter<?> adapter) {
            holder.data = data;
            holder.position = position;
            holder.adapter = adapter;
            holder.itemType = itemType;
            if (itemType == ViewType.LOADING_ITEM_TYPE) {
                List<CarRecorderDownInfo> loadingList = data.incompleteList;
                // The list size minus one leaves out the null header slot from the shown count.
                holder.typeText.setText(String.format(holder.itemView.getResources().getString(R.string.cr_down_in_progress), loadingList.size() - 1));
                boolean allPaused = false;
                // The flag is set as soon as any item has state 2. The button then shows the
                // pause-all label, and onClick calls pauseDownAll.
                for (CarRecorderDownInfo info : loadingList) {
                    if (info == null) continue;
                    // state 2: downloading
                    if (info.getState() == 2) {
                        allPaused = true;
                        break;
                    }
                }
                holder.allPaused = allPaused;
                holder.actionButton.setText(holder.itemView.getResources().getString(
                        allPaused ? R.string.cr_all_pause : R.string.cr_all_start
                ));
            } else if (itemType == ViewType.COMPLETE_ITEM_TYPE) {
                holder.typeText.setText(String.format(holder.itemView.getResources().getString(R.string.cr_down_complete), data.completeList.size() - 1));
                holder.actionButton.setText(holder.itemView.getResources().getString(R.string.cr_remove_all_complete));
            }
        }

        @Override
        public void onClick(View v) {
            // Uses the type and flag saved by the last bind(), so a click always acts on the
            // section this holder currently heads.
            if (itemType == ViewType.LOADING_ITEM_TYPE) {
                if (allPaused) {
                    presenter.pauseDownAll();
                } else {
                    // Low storage shows a toast for 3000 ms and returns before startDownAll is
                    // called.
                    if (CRecorderDownManager.getInstance().isPhoneStorageNotEnough()) {
                        MToast.show(MainApplication.getInstance(),
                                R.string.download_car_recrorder_storage_tips, 3000);
                        return;
                    }
                    presenter.startDownAll();
                }

            }
            if (itemType == ViewType.COMPLETE_ITEM_TYPE) {
                MirrorStandardDialog standardDialog = DialogFactory.createDialog(MirrorStandardDialog.class);
                // If the factory returns no dialog, the click does nothing.
                if (standardDialog != null) {
                    standardDialog.setTitle("");
                    standardDialog.setContent(R.string.cr_clear_complete_msg, Gravity.CENTER);
                    standardDialog.setEnterText(R.string.dialog_enter);
                    standardDialog.setCanceledOnTouchOutside(false);
                    standardDialog.setActionListener(new MirrorStandardDialog.OnActionListener() {
                        @Override
                        public void onEnterClick() {
                            // This is the number of rows removed starting at the header's
                            // position. It is the complete list size, which already includes the
                            // header.
                            int removeCount = data.completeList.size();
                            data.setCompleteList(null);
                            // The stored position is this header's adapter position, so the range
                            // starts at the header and covers the whole completed section.
                            adapter.notifyItemRangeRemoved(position, removeCount);
                            presenter.deleteAllComplete();
                        }

                    });
                    standardDialog.show();
                }
            }
        }

        public InnerTypeItemViewHolder(@NonNull ViewGroup parent, ICRDownPresenter presenter) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_car_recorder_down_type, parent, false));
            this.presenter = presenter;
            typeText = itemView.findViewById(R.id.car_recorder_down_type);
            actionButton = itemView.findViewById(R.id.car_recorder_down_but);
            this.actionButton.setOnClickListener(this);
        }
    }

    /**
     * Types 0 and 1 are header rows, and 2 and 3 are data rows. onCreateViewHolder and
     * onBindViewHolder branch on these values.
     */
    private interface ViewType {
        int LOADING_ITEM_TYPE = 1;
        int COMPLETE_ITEM_TYPE = 0;
        int LOADING_DATA_ITEM_TYPE = 2;
        int COMPLETE_DATA_ITEM_TYPE = 3;
    }
}
