package net.sytaren.baidumap.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.sytaren.baidumap.base.BaseFloatChildView;
import net.sytaren.baidumap.communication.DataInputManager;
import net.sytaren.baidumap.model.SuggestionNode;
import net.sytaren.baidumap.model.SuggestionNodeResult;
import net.sytaren.baidumap.utils.BdFlowManager;

/**
 * The place search page: a search box and the shown page of results. The search runs on the
 * keyboard's search key (the phone's or, through DataInputManager, the head unit's) and a tapped
 * result is chosen as the destination. Results that the voice assistant pushes show here too.
 */
public class SearchSpeechView extends BaseFloatChildView implements BdFlowManager.FlowListener, DataInputManager.OnDataInputListener {
    protected final EditText input;
    protected final LinearLayout resultList;
    protected final TextView emptyText;
    private final int fromType;

    public SearchSpeechView(Context context) {
        // A page built without a tag searches as the phone (1).
        this(context, 1);
    }

    /** fromType: 0 voice, 1 phone, 2 head unit (as BdFlowManager's search tag). */
    public SearchSpeechView(Context context, int fromType) {
        super(context);
        this.fromType = fromType;
        setBackgroundColor(Color.WHITE);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(12);
        column.setPadding(pad, pad, pad, pad);
        input = new EditText(context);
        input.setSingleLine(true);
        input.setHint("搜索地点");
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Both the keyboard's search action and a hardware Enter run the search; returning true
        // consumes the key.
        input.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                search();
                return true;
            }
            return false;
        });
        column.addView(input, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        emptyText = new TextView(context);
        emptyText.setPadding(0, pad, 0, pad);
        column.addView(emptyText);
        resultList = new LinearLayout(context);
        resultList.setOrientation(LinearLayout.VERTICAL);
        column.addView(resultList, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Shows the result BdFlowManager already holds, so a reopened page keeps the last results.
        showResult(BdFlowManager.get().getSearchPoiResult());
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so a detached page gets no callbacks.
        BdFlowManager.get().addFlowListener(this);
        DataInputManager.get().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        BdFlowManager.get().removeFlowListener(this);
        DataInputManager.get().removeListener(this);
        super.onDetachedFromWindow();
    }

    public void search() {
        String keyword = input.getText().toString().trim();
        // A blank or whitespace-only box does nothing.
        if (keyword.isEmpty()) {
            return;
        }
        BdFlowManager.get().searchSuggestion(keyword, fromType);
        // If no result for this keyword is held yet (none, or another keyword's), the old rows are
        // cleared and the not-found message is shown. A later onSearchResultChanged replaces both.
        if (BdFlowManager.get().getSearchPoiResult() == null
                || !keyword.equals(BdFlowManager.get().getSearchPoiResult().getKeyword())) {
            resultList.removeAllViews();
            emptyText.setText("没有找到“" + keyword + "”");
        }
    }

    /** Chooses the index-th result of the shown page. */
    public boolean selectItem(int index) {
        return BdFlowManager.get().setSearchPoiSelect(index);
    }

    public void showResult(SuggestionNodeResult result) {
        resultList.removeAllViews();
        emptyText.setText("");
        // A null result clears the page, leaving no rows and no message.
        if (result == null) {
            return;
        }
        List<SuggestionNode> page = result.getPageNodeList();
        for (int i = 0; i < page.size(); i++) {
            SuggestionNode node = page.get(i);
            TextView item = new TextView(getContext());
            item.setPadding(0, dp(8), 0, dp(8));
            // Row labels count from 1, but the index passed on a tap counts from 0.
            item.setText((i + 1) + ". " + node.name + (node.description == null ? "" : "\n" + node.description));
            final int index = i;
            item.setOnClickListener(v -> selectItem(index));
            resultList.addView(item);
        }
    }

    public int getShownCount() {
        return resultList.getChildCount();
    }

    @Override
    public void onSearchResultChanged(SuggestionNodeResult result) {
        // Posted so the rows are rebuilt on the UI thread, whatever thread calls back.
        post(() -> showResult(result));
    }

    @Override
    public void onSearchTextChanged(String text) {
        input.setText(text);
    }

    @Override
    public void onSearchFinish() {
        // A finished search empties the page.
        post(() -> showResult(null));
    }

    @Override
    public void onKeyboardSearchClick() {
        // The head unit's search key runs the same search as the phone's, on the UI thread.
        post(this::search);
    }
}
