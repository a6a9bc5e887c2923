/*
 * Shows contacts in two modes over one shared list of LetterCustomContact: a grid of letter cells,
 * and a linear contact list with an index label and a letter column. All three adapters are built
 * on that list, and invalidContacts refills it and refreshes them. letterAdapter gets this
 * container as its LetterListener, so searchLetter switches to the list and scrolls to the
 * letter's first entry, while tapping the index label returns to the grid. Picks in the letter
 * column or on the sliding layout scroll the list through onSelectLetterIndex. The constructor
 * sets sizes, then views, then listeners, then applies the current theme.
 */
package net.fennora.sytaren.phone.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.common.view.SlidingCheckLayout;
import net.fennora.sytaren.phone.R;
import net.fennora.sytaren.phone.adapter.LetterAdapter;
import net.fennora.sytaren.phone.adapter.LetterCustomContactAdapter;
import net.fennora.sytaren.phone.adapter.SelectPhoneLetterAdapter;
import net.fennora.sytaren.phone.helper.CustomContactsHelper;
import net.fennora.sytaren.phone.listener.LetterListener;
import net.fennora.sytaren.phone.model.CustomContact;
import net.fennora.sytaren.phone.model.LetterCustomContact;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.DensityUtils;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.OutlineProvider;

public class LetterCustomContactContainer implements OnThemeChangedListener, LetterListener, SelectPhoneLetterAdapter.OnSelectLetterListener {
    private final Context context;
    private final List<LetterCustomContact> contacts = new ArrayList<>();
    private RecyclerView contactRecycler;
    private LetterCustomContactAdapter contactAdapter;
    private RecyclerView letterContactRecycler;
    private RecyclerView letterRecycler;
    private LetterAdapter letterAdapter;
    private SelectPhoneLetterAdapter selectLetterAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Static, so it is shared by every instance of this container rather than held per instance.
     */
    private static String searchedLetter;
    private SlidingCheckLayout slidingLayout;
    private TextView indexTextView;
    private int width;
    private int height;
    /**
     * Grid columns and rows: 7 columns by 4 rows in landscape, 4 by 7 in portrait, fixed at
     * construction.
     */
    public final int GRID_LINE_COUNT;
    public final int GRID_ROW_COUNT;

    public LetterCustomContactContainer(Context context , View rootView , int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
        GRID_LINE_COUNT = OrientationManager.get().isLand(context) ? 7 : 4;
        GRID_ROW_COUNT = OrientationManager.get().isLand(context) ? 4 : 7;
        // initViews must run before initListeners and onThemeChanged, since both use
        // indexTextView.
        initViews(rootView);
        initListeners();
        onThemeChanged(ThemeManager.get().getTheme(context));
    }

    private void initListeners() {
        indexTextView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Clearing searchedLetter and swapping visibility returns from the contact list to
                // the letter grid; onClickBack does the reverse.
                searchedLetter = null;
                indexTextView.setVisibility(View.GONE);
                contactRecycler.setVisibility(View.GONE);
                letterContactRecycler.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initViews(View rootView) {
        contactRecycler = rootView.findViewById(R.id.rcv_contact);
        indexTextView = rootView.findViewById(R.id.tv_index);
        letterContactRecycler = rootView.findViewById(R.id.rcv_contact_letter);
        letterRecycler = rootView.findViewById(R.id.rcv_letter);
        slidingLayout = rootView.findViewById(R.id.v_sliding);
        contactAdapter = new LetterCustomContactAdapter(contacts, context);
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        contactRecycler.setLayoutManager(layoutManager);
        contactRecycler.setAdapter(contactAdapter);
        int letterWidth;
        int letterHeight;
        if (OrientationManager.get().isLand(context)){
            // Landscape cell size: 92% of the width minus six 10dp gaps, divided by 7 columns. The
            // height, minus 40dp and 70dp (GRID_LINE_COUNT * 10), is divided by 4 rows. With 1 dp
            // = 1 px, width 1000 and height 600 give 860 / 7 = 122 by 490 / 4 = 122 pixels.
            float getWidth = width * 0.92f - (DimenUtil.dp2Pixel(context, 10) * (GRID_LINE_COUNT - 1));
            letterWidth = (int) (getWidth / GRID_LINE_COUNT);
            letterHeight = (int) ((height - DimenUtil.dp2Pixel(context, 40) - DimenUtil.dp2Pixel(context, GRID_LINE_COUNT * 10)) / GRID_ROW_COUNT);
        } else {
            // Portrait cell size: the width minus two 32dp margins and three 10dp gaps, divided by
            // 4 columns. 94% of the height, minus three 10dp gaps, is divided by 7 rows. With 1 dp
            // = 1 px, width 600 and height 1000 give 506 / 4 = 126 by 910 / 7 = 130 pixels.
            float getWidth = width - DimenUtil.dp2Pixel(context, 32) * 2f - (DimenUtil.dp2Pixel(context, 10) * (GRID_LINE_COUNT - 1));
            letterWidth = (int) (getWidth / GRID_LINE_COUNT);
            letterHeight = (int) ((height * 0.94f - DimenUtil.dp2Pixel(context, 10) * (GRID_LINE_COUNT - 1)) / GRID_ROW_COUNT);
        }
        letterAdapter = new LetterAdapter(this, context, contacts, letterWidth, letterHeight);
        RecyclerView.LayoutManager gridLayoutManager = new GridLayoutManager(context, GRID_LINE_COUNT);
        letterContactRecycler.setLayoutManager(gridLayoutManager);
        letterContactRecycler.setAdapter(letterAdapter);
        selectLetterAdapter = new SelectPhoneLetterAdapter(context, contacts, this);
        letterRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        letterRecycler.setAdapter(selectLetterAdapter);
        letterRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.top = DensityUtils.dpToPx(context, 3);
            }
        });
        letterContactRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Each grid cell gets 10dp of space to its right and below, the same gap width
                // used in the cell-size arithmetic.
                outRect.right = DensityUtils.dpToPx(context, 10);
                outRect.bottom = DensityUtils.dpToPx(context, 10);
            }
        });
        // Only with an Activity context is the sliding index shown, the index label hidden, and
        // slide positions forwarded to onSelectLetterIndex. For other contexts both views keep
        // their layout visibility.
        if (context instanceof Activity) {
            slidingLayout.setVisibility(View.VISIBLE);
            indexTextView.setVisibility(View.GONE);
            slidingLayout.setOnSlidingPositionListener(new SlidingCheckLayout.OnSlidingPositionListener() {
                @Override
                public void onSlidingPosition(int position) {
                    L.d("LetterCustomContactContainer", "onSlidingPosition position = " + position);
                    onSelectLetterIndex(position);
                }

                @Override
                public void onSlidingRangePosition(int startPosition, int endPosition) {
                    L.d("LetterCustomContactContainer", "onSlidingRangePosition startPosition = " + startPosition + "  endPosition = " + endPosition);
                }
            });
        }
    }

    /**
     * Returns the index of the first entry whose letter equals letter, ignoring case. A null or
     * absent letter gives 0, so it scrolls to the top.
     */
    private int findLetterPosition(String letter) {
        if (letter != null) {
            for (int i = 0; i < contacts.size(); i++) {
                LetterCustomContact letterContact = contacts.get(i);
                if (letterContact != null && letter.equalsIgnoreCase(letterContact.getLetter())) {
                    return i;
                }
            }
        }
        return 0;
    }

    public int getContactSize() {
        return contacts.size();
    }

    /**
     * Adapters are given the shared contacts list after it is refilled. contactAdapter is
     * notified here.
     */
    public void invalidContacts(List<CustomContact> customContacts) {
        List<LetterCustomContact> letterContactLists = CustomContactsHelper.getLetterContactLists(customContacts);
        // Clearing and refilling the same final list, rather than assigning a new one, keeps the
        // instance all three adapters were constructed with.
        contacts.clear();
        contacts.addAll(letterContactLists);
        contactAdapter.notifyDataSetChanged();
        letterAdapter.invalidData(contacts);
        selectLetterAdapter.invalidData(contacts);
    }

    /**
     * An empty list counts as not yet loaded, so a load that yields no contacts still reports
     * true.
     */
    public boolean isFirstLoad() {
        return contacts.isEmpty();
    }

    @Override
    public void onClickBack() {
        // Shows the contact list and index label and hides the letter grid; searchLetter calls
        // this first.
        indexTextView.setVisibility(View.VISIBLE);
        contactRecycler.setVisibility(View.VISIBLE);
        letterContactRecycler.setVisibility(View.GONE);
    }

    @Override
    public void onSelectLetterIndex(int index) {
        // The letter and position are resolved on the caller's thread, and only the scroll is
        // posted to the main thread. It brings that letter's first entry to the top with offset 0.
        int position = findLetterPosition(selectLetterAdapter.getLetterForPosition(index));
        CBThreadPoolExecutor.runOnMainThread(() -> {
            layoutManager.scrollToPositionWithOffset(position, 0);
        });
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Adapters are only notified so their rows rebind, while the index label gets its colours
        // and 12dp rounded clip directly.
        if (contactAdapter != null) {
            contactAdapter.notifyDataSetChanged();
        }
        if (letterAdapter != null) {
            letterAdapter.notifyDataSetChanged();
        }
        indexTextView.setTextColor(theme.color(R.color.c_t12));
        indexTextView.setBackgroundColor(theme.color(R.color.c_l4));
        OutlineProvider.clipRoundRect(indexTextView, DimenUtil.dp2Pixel(context, 12));
    }

    @Override
    public void searchLetter(String letter) {
        // Unlike onSelectLetterIndex, this scrolls immediately on the calling thread and also
        // records the letter in the static searchedLetter.
        onClickBack();
        searchedLetter = letter;
        int letterPosition = findLetterPosition(letter);
        layoutManager.scrollToPositionWithOffset(letterPosition, 0);
    }

    public void showView() {
        // Refreshes all three adapters against the current contents of the shared list.
        if (contactAdapter != null) {
            contactAdapter.notifyDataSetChanged();
        }
        if (letterAdapter != null) {
            letterAdapter.notifyDataSetChanged();
        }
        if (selectLetterAdapter != null) {
            selectLetterAdapter.notifyDataSetChanged();
        }
        if (!TextUtils.isEmpty(searchedLetter) && context instanceof Activity) {
        }
    }
}
