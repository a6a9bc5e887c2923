package net.fennora.sytaren.mirror.presenter;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fennora.sytaren.common.home.IHomeType;
import net.fennora.sytaren.common.inter.OnCardResetListener;
import net.fennora.sytaren.common.view.IMirrorCard;
import net.fennora.sytaren.mirror.MirrorAppCard;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.inter.AppNotifyAction;
import net.fennora.sytaren.thirdapp.inter.InstallPackageAction;
import net.fennora.sytaren.thirdapp.present.AppInfoManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PageSetting;

/**
 * Keeps the card list of a mirror home in step with the home order: the fixed cards first (car
 * control, then PageSetting's home array), then one app card per added third-party app in the
 * app list's order. Each change of the list ends in OnListActionListener.onAccomplish, called
 * with true when cards were appended (the host then shows the last page).
 */
public class MirrorAppPositionHelper implements OnCardResetListener, AppNotifyAction, InstallPackageAction {

    private static final String TAG = "MirrorAppPositionHelper";

    public interface OnListActionListener {
        /** The fixed card of this type, or null when the host doesn't show it. */
        IMirrorCard getCard(IHomeType type);

        /** The card list changed; moveToEnd asks to show the last page. */
        void onAccomplish(boolean moveToEnd);
    }

    private final Context context;
    /**
     * Shared with the host; every change here is made under its lock, and onAccomplish is always
     * called after the lock is released.
     */
    private final List<IMirrorCard> cardList;
    /**
     * Cleared by releaseCallback; readers copy it to a local first, so a clear between check and
     * call can't lead to a call on null.
     */
    private OnListActionListener listener;

    public MirrorAppPositionHelper(Context context, List<IMirrorCard> cardList, OnListActionListener listener) {
        this.context = context;
        this.cardList = cardList;
        this.listener = listener;
    }

    /** Appends the app cards after the cards already in the list. */
    public void initAppCardPosition() {
        // Reentrant: this also runs inside resetAll's lock.
        synchronized (cardList) {
            for (AppInfo appInfo : AppInfoManager.getInstance().getAllAppInfos()) {
                addAppCard(appInfo);
            }
        }
    }

    /** Rebuilds the whole list: fixed cards, then app cards. */
    public void resetAll() {
        synchronized (cardList) {
            cardList.clear();
            // Car control always goes first; the loop below skips it so it isn't added twice.
            addFixCard(IHomeType.CAR_CONTROL);
            for (IHomeType type : PageSetting.getHomeArray()) {
                if (type != IHomeType.CAR_CONTROL) {
                    addFixCard(type);
                }
            }
            // Without app support the list holds only the fixed cards.
            if (AppInfoManager.getInstance().isSupportApp()) {
                initAppCardPosition();
            }
        }
    }

    public void resetTheme() {
        synchronized (cardList) {
            for (IMirrorCard card : cardList) {
                // Only app cards are re-themed here.
                if (card instanceof MirrorAppCard) {
                    card.onThemeChanged(ThemeManager.get().getTheme(context));
                }
            }
        }
    }

    public void releaseCallback() {
        listener = null;
    }

    private void addFixCard(IHomeType type) {
        OnListActionListener l = listener;
        // A type the host doesn't show gives null and is left out; contains keeps a card from
        // being added twice.
        IMirrorCard card = l != null ? l.getCard(type) : null;
        if (card != null && !cardList.contains(card)) {
            cardList.add(card);
        }
    }

    /**
     * Callers must hold the cardList lock. Returns true only when a card was appended: null, empty
     * or BLANK package names and packages that already have a card are skipped.
     */
    private boolean addAppCard(AppInfo appInfo) {
        if (appInfo == null || TextUtils.isEmpty(appInfo.getPackage_name())
                || AppInfoManager.BLANK.equals(appInfo.getPackage_name())
                || findAppCard(appInfo.getPackage_name()) != null) {
            return false;
        }
        MirrorAppCard card = new MirrorAppCard(context);
        card.setAppInfo(appInfo);
        cardList.add(card);
        return true;
    }

    private IMirrorCard findAppCard(String packageName) {
        for (IMirrorCard card : cardList) {
            // Only app cards are matched; a fixed card with the same recorded string is ignored.
            if (card instanceof MirrorAppCard && TextUtils.equals(packageName, card.getRecordedString())) {
                return card;
            }
        }
        return null;
    }

    private boolean removeAppCards(List<String> packageNames) {
        boolean removed = false;
        synchronized (cardList) {
            // Removing through the iterator lets the list shrink while it is walked.
            Iterator<IMirrorCard> it = cardList.iterator();
            while (it.hasNext()) {
                IMirrorCard card = it.next();
                // A null packageNames removes every app card.
                if (card instanceof MirrorAppCard && (packageNames == null || packageNames.contains(card.getRecordedString()))) {
                    it.remove();
                    // Each removed card is destroyed; a reorder creates new cards rather than
                    // putting these back.
                    card.onDestroy();
                    removed = true;
                }
            }
        }
        return removed;
    }

    /** Drops the app cards and appends them again in the app list's current order. */
    private void reorderAppCards() {
        removeAppCards(null);
        initAppCardPosition();
        accomplish(false);
    }

    private void accomplish(boolean moveToEnd) {
        OnListActionListener l = listener;
        if (l != null) {
            l.onAccomplish(moveToEnd);
        }
    }

    /**
     * A null list or null entries give no names; the result is never null.
     */
    private static List<String> packages(List<AppInfo> appInfos) {
        List<String> names = new ArrayList<>();
        if (appInfos != null) {
            for (AppInfo info : appInfos) {
                if (info != null) names.add(info.getPackage_name());
            }
        }
        return names;
    }

    // OnCardResetListener

    @Override
    public void onResetCard(int card) {
        L.d(TAG, "onResetCard() " + card);
        resetAll();
        // Reported even when the list is unchanged.
        accomplish(false);
    }

    // AppNotifyAction

    @Override
    public void onInsertAction(int position, String packageName) {
        // The position is ignored: the new card always goes to the end, hence moveToEnd true.
        boolean added;
        synchronized (cardList) {
            added = addAppCard(AppInfoManager.getInstance().getAppInfo(packageName));
        }
        if (added) accomplish(true);
    }

    @Override
    public void onInsertAction(int position, List<AppInfo> appInfos) {
        boolean added = false;
        synchronized (cardList) {
            for (AppInfo info : appInfos) {
                // The |= evaluates every call, so all apps are added even after the first success.
                added |= addAppCard(info);
            }
        }
        if (added) accomplish(true);
    }

    @Override
    public void onDeleteAction(int position, String packageName) {
        List<String> names = new ArrayList<>();
        names.add(packageName);
        if (removeAppCards(names)) accomplish(false);
    }

    @Override
    public void onDeleteAction(int position, List<AppInfo> appInfos) {
        // A null list removes nothing.
        if (removeAppCards(packages(appInfos))) accomplish(false);
    }

    @Override
    public void onMoveAction(int fromPosition, int toPosition) {
        // Positions are ignored; the app cards are rebuilt in the app list's current order.
        reorderAppCards();
    }

    @Override
    public void onClearAction() {
        if (removeAppCards(null)) accomplish(false);
    }

    @Override
    public void onLoginAction(List<AppInfo> appInfos) {
        reorderAppCards();
    }

    // InstallPackageAction: the app list itself answers installs with insert/delete actions;
    // here only a removed app's card goes at once.

    @Override
    public int getInstallActionOrder() {
        return 3;
    }

    @Override
    public void onPackageAdd(AppInfo appInfo) {
    }

    @Override
    public void onPackageRemove(AppInfo appInfo) {
        if (appInfo != null) {
            // -1 since the position is unused.
            onDeleteAction(-1, appInfo.getPackage_name());
        }
    }
}
