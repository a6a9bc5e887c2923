/*
 * Builds a search bar from the view_search layout: the edit box reports typing, clicks, focus and
 * editor actions to helper listener classes, while the four clickable controls route through
 * onViewClicked to a SearchCallback. The submit text button, loading spinner and search button
 * take turns being visible: a submit shows the spinner, and showSearchButton or resetSearchState
 * put the buttons back. setListener must be called before any control is clicked, because
 * onViewClicked calls the listener without a null check.
 */
package com.galrevan.ite.navi.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galrevan.ite.R;

import app.listeners.SearchCallback;

import app.city.ActivityStack;
import app.city.DateUtil;

import app.navi.ui2.SearchEditorActionListener;
import app.navi.ui2.SearchClickListener;
import app.navi.ui2.SearchFocusListener;
import app.navi.ui2.SearchTextWatcher;

public class SearchView extends LinearLayout {
    @BindView(5894)
    public EditText searchET;
    @BindView(6250)
    public View view_line;
    @BindView(6184)
    public TextView tvSearch;
    @BindView(5386)
    public ProgressBar loadingBar;
    @BindView(4952)
    public ConstraintLayout btnBack;
    @BindView(5241)
    public ImageView ivHome;
    @BindView(4980)
    public RelativeLayout btnSearch;
    @BindView(4958)
    public ConstraintLayout btnDelete;
    @BindView(5753)
    public ConstraintLayout parent;
    public Context context;
    public String keyword;
    public SearchCallback listener;

    public SearchView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }

    /**
     * Every constructor ends here. Inflation attaches the layout to this view, and
     * ButterKnife.bind must follow it so the fields are filled before the listeners are added to
     * searchET.
     */
    public final void initView() {
        LayoutInflater.from(context).inflate(R.layout.view_search, this);
        ButterKnife.bind(this);
        searchET.addTextChangedListener(new SearchTextWatcher(this));
        searchET.setOnClickListener(new SearchClickListener(this));
        searchET.setOnFocusChangeListener(new SearchFocusListener(this));
        searchET.setOnEditorActionListener(new SearchEditorActionListener(this));
    }

    public void showSearchButton() {
        loadingBar.setVisibility(View.GONE);
        Log.e("DTQ", "lianxiangLoaded  tvSearch  VISIBLE");
        tvSearch.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the search button's space, so the bar does not shift
        // while the submit text shows.
        btnSearch.setVisibility(View.INVISIBLE);
    }

    public void resetSearchState() {
        loadingBar.setVisibility(View.GONE);
        btnSearch.setVisibility(View.VISIBLE);
        tvSearch.setVisibility(View.INVISIBLE);
        btnDelete.setVisibility(View.GONE);
        view_line.setVisibility(View.GONE);
    }

    /**
     * Clearing focusability on the parent first keeps it from holding focus, so requestFocus lands
     * on the edit box.
     */
    public void requestEditFocus() {
        parent.setFocusable(false);
        parent.setFocusableInTouchMode(false);
        searchET.setFocusable(true);
        searchET.setFocusableInTouchMode(true);
        searchET.requestFocus();
    }
    public String getEditText() {
        return searchET.getText().toString();
    }

    @OnClick({6184, 4952, 4958, 4980})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_search:
                // keyword is only read in this class and never assigned here; a null or empty
                // keyword makes the submit do nothing, with no spinner.
                if (TextUtils.isEmpty(keyword)) {
                    return;
                }
                loadingBar.setVisibility(View.VISIBLE);
                tvSearch.setVisibility(View.INVISIBLE);
                listener.onKeywordSubmit(keyword);
                break;
            case R.id.btn_back:
                listener.onSearchDismissed();
                break;
            case R.id.btn_delete:
                // Setting empty text also notifies the text watcher added in initView, before the
                // cleared callback runs.
                searchET.setText("");
                listener.onSearchCleared();
                btnDelete.setVisibility(View.GONE);
                break;
            case R.id.btn_search:
                listener.onSearchDismissed();
                ActivityStack.getInstance().finishUntil("Main2Activity");
                break;

        }
    }

    /**
     * The 12 dp left inset is converted to pixels for this screen; top, right and bottom padding
     * are reset to zero.
     */
    public void setHintText(String hintText) {
        searchET.setHint(hintText);
        searchET.setPadding(DateUtil.dpToPx(context, 12.0F), 0, 0, 0);
    }

    public void setListener(SearchCallback listener) {
        this.listener = listener;
    }

    public void setText(String poiName) {
        searchET.setText(poiName);
    }

    /**
     * bg is a drawable resource id; the image is made visible here, since its starting visibility
     * comes from the layout.
     */
    public void setPic( int bg){
        ivHome.setBackgroundResource(bg);
        ivHome.setVisibility(View.VISIBLE);
    }
}
