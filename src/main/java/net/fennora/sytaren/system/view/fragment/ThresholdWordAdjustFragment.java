/*
 * Loads the stored wake-word thresholds from IFlytekMVW into an editable list and shows each word
 * as a RecyclerView row with a text box and plus/minus buttons. The list is built as one entry per
 * stored word, followed by ten blank entries for new words. The adapter and each row's listeners
 * all read and write that one list, indexed by adapter position, so edits change the entries in
 * place. On submit, entries with a non-empty word are handed back to IFlytekMVW.addModifyData and
 * the screen closes.
 */
package net.fennora.sytaren.system.view.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.speech.mvw.IFlytekMVW;
import net.fennora.sytaren.speech.mvw.MvwThresholdWord;
import net.fennora.sytaren.system.R;

public class ThresholdWordAdjustFragment extends BaseFragment {

    private static final String TAG = "ThresholdWordAdjustFragment";
    /**
     * Shared by the adapter and every view holder, with list index equal to adapter position; it
     * is cleared and rebuilt each time the view is created.
     */
    private final List<MvwThresholdWord> wordsContainer = new ArrayList<>();

    /**
     * 获取子类TAG
     *
     * @return TAG
     */
    @Override
    public String getSelfTag() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_threshold_word_adjust, container, false);
    }

    /**
     * Called immediately after {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}
     * has returned, but before any saved state has been restored in to the view.
     * This gives subclasses a chance to initialize themselves once
     * they know their view hierarchy has been completely created.  The fragment's
     * view hierarchy is not however attached to its parent at this point.
     *
     * @param view               The View returned by {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the adapter is attached, since getItemCount reads this list's size
        // directly.
        initWords();
        RecyclerView recyclerView = view.findViewById(R.id.rcv_threshold_adjust);
        View ivBack = view.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(v -> mActivity.onBackPressed());
        Button tvSubmit = view.findViewById(R.id.tv_submit);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(new AdjustAdapter());
        tvSubmit.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(@NonNull View view) {
                // Only entries with a non-null object and non-empty word are kept, so untouched
                // placeholder rows are dropped; for example, 3 stored words plus one typed into a
                // blank row sends 4 entries.
                List<MvwThresholdWord> words = new ArrayList<>();
                for (MvwThresholdWord word : wordsContainer) {
                    if (word == null) continue;
                    if (TextUtils.isEmpty(word.getWord())) continue;
                    words.add(word);
                }
                IFlytekMVW.addModifyData(words);
                mActivity.onBackPressed();
            }
        });
    }

    /**
     * Stored entries come first, in the map's iteration order, each keeping its saved level.
     */
    private void initWords() {
        wordsContainer.clear();
        Map<String, Integer> modifyData = IFlytekMVW.getModifyData();
        Set<Map.Entry<String, Integer>> entries = modifyData.entrySet();
        for (Map.Entry<String, Integer> entry : entries) {
            String word = entry.getKey();
            Integer thresholdLevel = entry.getValue();
            MvwThresholdWord mvwThresholdWord = new MvwThresholdWord(word);
            mvwThresholdWord.setThresholdLevel(thresholdLevel);
            wordsContainer.add(mvwThresholdWord);
        }
        // Ten empty rows let the user add up to ten new words in one visit.
        for (int i = 0; i < 10; i++) {
            MvwThresholdWord mvwThresholdWord = new MvwThresholdWord("");
            mvwThresholdWord.setThresholdLevel(1000); // 如果新增且没有随着输入变化而更新等级，默认等级
            wordsContainer.add(mvwThresholdWord);
        }
    }

    /**
     * Binds rows straight from wordsContainer with no copy, so changes made through the holders
     * are what a later rebind shows.
     */
    private class AdjustAdapter extends RecyclerView.Adapter<AdjustViewHolder> {

        @NonNull
        @Override
        public AdjustViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AdjustViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_thresold_adjust, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull AdjustViewHolder holder, int position) {
            MvwThresholdWord mvwKeyWord = wordsContainer.get(position);
            // Setting the edit box text here fires the holder's text watcher, which writes the
            // punctuation-stripped text back into this same entry.
            holder.setAdjustWord(mvwKeyWord);
        }

        @Override
        public int getItemCount() {
            return wordsContainer.size();
        }
    }

    private class AdjustViewHolder extends RecyclerView.ViewHolder {

        private final EditText etInput;
        private final TextView vMvwWordIntent;

        /**
         * Listeners are attached once per holder and look up the entry by
         * getBindingAdapterPosition when the event fires, so a recycled holder always edits the
         * row it is currently bound to.
         */
        public AdjustViewHolder(@NonNull View itemView) {
            super(itemView);
            etInput = itemView.findViewById(R.id.et_mvm_word_intent);
            vMvwWordIntent = itemView.findViewById(R.id.tv_mvm_word_intent);
            Button btnMvmWordIntentAdd = itemView.findViewById(R.id.btn_mvm_word_intent_add);
            Button btnMvmWordIntentReduce = itemView.findViewById(R.id.btn_mvm_word_intent_reduce);
            //点击提升级别阈值
            btnMvmWordIntentAdd.setOnClickListener(v -> {
                int adapterPosition = getBindingAdapterPosition();
                MvwThresholdWord mvwKeyWord = wordsContainer.get(adapterPosition);
                int thresholdLevel = mvwKeyWord.getThresholdLevel();
                // Levels move in steps of 50 and rise only from below 1500, so 1450 goes to 1500
                // and further clicks are ignored; rows with an empty edit box keep their level
                // unchanged.
                if (thresholdLevel >= 1500)
                    return;
                if (TextUtils.isEmpty(etInput.getText().toString()))
                    return;
                thresholdLevel += 50;
                // Label and entry are updated together so the row shows the level that submit will
                // send.
                vMvwWordIntent.setText(String.format("%s", thresholdLevel));
                mvwKeyWord.setThresholdLevel(thresholdLevel);
            });

            //点击减少级别阈值
            btnMvmWordIntentReduce.setOnClickListener(v -> {
                int adapterPosition = getBindingAdapterPosition();
                MvwThresholdWord mvwKeyWord = wordsContainer.get(adapterPosition);
                int thresholdLevel = mvwKeyWord.getThresholdLevel();
                // Lowering stops at 500; from the default 1000 it takes ten clicks to reach 500.
                if (thresholdLevel <= 500)
                    return;
                if (TextUtils.isEmpty(etInput.getText().toString()))
                    return;
                thresholdLevel -= 50;
                vMvwWordIntent.setText(String.format("%s", thresholdLevel));
                mvwKeyWord.setThresholdLevel(thresholdLevel);
            });

            //监听输入
            etInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s == null) return;
                    int adapterPosition = getBindingAdapterPosition();
                    MvwThresholdWord mvwKeyWord = wordsContainer.get(adapterPosition);
                    // Every Unicode punctuation character is removed before storing, so "hi,
                    // there!" is saved as "hi there" while the box still shows the typed text.
                    String word = s.toString().replaceAll("\\p{P}", "");
                    mvwKeyWord.setWord(word);
                }
            });

        }

        public void setAdjustWord(MvwThresholdWord mvwKeyWord) {
            // A null entry leaves the holder showing whatever it displayed before.
            if (mvwKeyWord == null) return;
            etInput.setText(mvwKeyWord.getWord());
            vMvwWordIntent.setText(String.valueOf(mvwKeyWord.getThresholdLevel()));
        }

    }

}
