/*
 * Hosts three phone tabs (call log, contacts, dial) as pages of a ViewPager2 with swiping turned
 * off. The order in which the tabs are added fixes the indices 0, 1 and 2. The adapter,
 * setPageType and the voice handlers all rely on those indices. Pages change through the title
 * view's index listener, recognized wake-up words, or the page type in the layer arguments. The
 * page-change callback shows the selected tab and hides the others, and creation, destruction and
 * theme changes are passed on to every tab.
 */
package net.fennora.sytaren.phone.layer;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import net.fennora.sytaren.common.base.mirror.PhoneBaseLayer;
import net.fennora.sytaren.phone.R;
import net.fennora.sytaren.phone.listener.PhoneTab;
import net.fennora.sytaren.phone.model.CallLogUnit;
import net.fennora.sytaren.phone.view.LayerPhoneBigScreenTitleView;
import net.fennora.sytaren.phone.view.PhoneCallLogView;
import net.fennora.sytaren.phone.view.PhoneContactsView;
import net.fennora.sytaren.phone.view.PhoneDialView;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.inter.ITxzController;
import net.fennora.sytaren.speech.mvw.MVWListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.L;

public class MirrorPhoneNewLayer extends PhoneBaseLayer implements ITxzController, MVWListener {
    public static final String KEY_PAGE_TYPE = "KEY_PAGE_TYPE";

    private LayerPhoneBigScreenTitleView titleView;
    private ViewPager2 pager;
    private PhoneCallLogView callLogView;
    private PhoneContactsView contactsView;
    private PhoneDialView dialView;

    /**
     * These patterns are tested with matches(), so the whole wake-up word must match, not just
     * part of it.
     */
    private static final Pattern exitPattern = Pattern.compile("\u9000\u51fa\u7535\u8bdd");
    private static final Pattern dialPattern = Pattern.compile("(\u62e8\u53f7\u952e?\u76d8)|(\u6253\u5f00\u62e8\u53f7\u76d8)");
    private static final Pattern contactsPattern = Pattern.compile("(\u8054\u7cfb\u4eba)|(\u6253\u5f00\u8054\u7cfb\u4eba)|(\u67e5\u770b\u8054\u7cfb\u4eba)|(\u901a\u8baf\u5f55)|(\u6253\u5f00\u901a\u8baf\u5f55)");
    private static final Pattern callLogPattern = Pattern.compile("(\u901a\u8bdd\u8bb0\u5f55)|(\u6253\u5f00\u901a\u8bdd\u8bb0\u5f55)|(\u6700\u8fd1\u901a\u8bdd)");

    private final List<PhoneTab> tabs = new ArrayList<>();

    private final ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            // The list index equals the pager position because each tab is also the page at its
            // own index.
            for (int i = 0; i < tabs.size(); i++) {
                PhoneTab tab = tabs.get(i);
                if (tab != null) {
                    if (i == position) {
                        tab.show();
                    } else {
                        tab.hide();
                    }
                }
            }
        }
    };

    private void initViews(View root) {
        titleView = root.findViewById(R.id.title_view);
        pager = root.findViewById(R.id.phone_view_page);
        // With swiping disabled, pages change only through setCurrentItem.
        pager.setUserInputEnabled(false);
        pager.registerOnPageChangeCallback(pageChangeListener);
        tabs.add(callLogView = new PhoneCallLogView(getContext()));
        tabs.add(contactsView = new PhoneContactsView(getContext()));
        tabs.add(dialView = new PhoneDialView(getContext()));
        // the dial tab reads the call log from the call log tab
        dialView.setOnCallLogListener(new PhoneDialView.OnCallLogListener() {
            @Override
            public CallLogUnit getCallLogUnit() {
                return callLogView.getCallLogUnit();
            }
        });
        pager.setAdapter(new PhoneAdapter());
        titleView.setSelectIndexListener(index -> {
            L.d(TAG(), "select index = " + index);
            // Indices past the last tab are ignored.
            if (index < tabs.size()) pager.setCurrentItem(index);
        });
        // Tabs are created after the adapter is set, in list order.
        for (int i = 0; i < tabs.size(); i++) {
            PhoneTab tab = tabs.get(i);
            if (tab != null) tab.onCreate();
        }
    }

    @Override
    public String TAG() {
        return "MirrorPhoneNewLayer";
    }

    @Override
    public String[] getBizTypes() {
        return new String[]{"phone_home_page"};
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_phone_big_screen;
    }

    /**
     * Wake-up words handled by this layer.
     *
     * @return List<String>
     */
    @Override
    public List<String> getMvwWords() {
        // The words this layer registers for voice wake-up. mvwSuccess maps a match to a tab.
        return Arrays.asList("\u6700\u8fd1\u901a\u8bdd", "\u901a\u8bdd\u8bb0\u5f55",
                "\u62e8\u53f7\u952e\u76d8", "\u8054\u7cfb\u4eba");
    }

    @Override
    public String getStatFriendlyName() {
        return TAG();
    }

    @Override
    public boolean mvwSuccess(String wakeupWord, IProcessInterceptor mvwProcessInterceptor) {
        if (ITxzController.BACK.matcher(wakeupWord).matches() || exitPattern.matcher(wakeupWord).matches()) {
            // Work is posted to the view's queue so it runs on the UI thread. The method still
            // returns true at once to mark the word as handled.
            titleView.post(() -> titleView.performBack());
            return true;
        }
        if (dialPattern.matcher(wakeupWord).matches()) {
            // false switches pages without the scroll animation.
            pager.post(() -> pager.setCurrentItem(2, false));
            return true;
        }
        if (contactsPattern.matcher(wakeupWord).matches()) {
            pager.post(() -> pager.setCurrentItem(1, false));
            return true;
        }
        if (callLogPattern.matcher(wakeupWord).matches()) {
            pager.post(() -> pager.setCurrentItem(0, false));
            return true;
        }
        // Returning false leaves an unmatched word unhandled by this layer.
        return false;
    }

    @Override
    public void onCreate(View root) {
        super.onCreate(root);
        initViews(root);
        Bundle bundle = getArguments();
        // Without arguments, or without the key, the call-log tab opens.
        setPageType(bundle != null ? bundle.getInt(KEY_PAGE_TYPE, PageType.CALL_LOG) : PageType.CALL_LOG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The callback is removed before the tabs are destroyed, so tearing down the tabs cannot
        // trigger a show or hide.
        pager.unregisterOnPageChangeCallback(pageChangeListener);
        for (int i = 0; i < tabs.size(); i++) {
            PhoneTab tab = tabs.get(i);
            if (tab != null) tab.onDestroy();
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        for (int i = 0; i < tabs.size(); i++) {
            PhoneTab tab = tabs.get(i);
            if (tab != null) tab.onThemeChanged(theme);
        }
    }

    private static class PhoneViewHolder extends RecyclerView.ViewHolder {
        public PhoneViewHolder(@NonNull View itemView) {
            super(itemView);
            // ViewPager2 requires pages that fill the pager, so every page view is given
            // MATCH_PARENT in both directions.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private class PhoneAdapter extends RecyclerView.Adapter<PhoneViewHolder> {

        @NonNull
        @Override
        public PhoneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The view type equals the position, so each tab view becomes the page at its own
            // index. A type with no tab gets an empty View.
            if (viewType < tabs.size()) {
                PhoneTab tab = tabs.get(viewType);
                return new PhoneViewHolder(tab);
            }
            return new PhoneViewHolder(new View(getContext()));
        }

        @Override
        public void onBindViewHolder(@NonNull PhoneViewHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            // The count is fixed at the three tabs added in initViews.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // A distinct view type per position keeps RecyclerView from reusing one tab's holder
            // at another position.
            return position;
        }
    }

    /**
     * Selects the tab matching the given page type.
     */
    public void setPageType(int type) {
        // Example: type 105 selects index 1 (contacts), while an unknown type such as 0 falls
        // through to index 0 (call log).
        int index = 0;
        switch (type) {
            case PageType.CALL_LOG:
                index = 0;
                break;
            case PageType.CONTACTS:
                index = 1;
                break;
            case PageType.PHONE_NUMBER:
                index = 2;
                break;
            default:
                break;
        }
        pager.setCurrentItem(index);
    }

    /**
     * The page type codes read from KEY_PAGE_TYPE and mapped to tab indices in setPageType.
     */
    private static class PageType {
        private static final int CALL_LOG = 107;
        private static final int CONTACTS = 105;
        private static final int PHONE_NUMBER = 106;
    }
}
