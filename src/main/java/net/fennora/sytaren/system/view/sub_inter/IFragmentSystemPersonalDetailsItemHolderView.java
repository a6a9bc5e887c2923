package net.fennora.sytaren.system.view.sub_inter;

/**
 * One row of the personal details list, showing either an avatar or text.
 */
public interface IFragmentSystemPersonalDetailsItemHolderView {
    void setItemContent(int position, boolean isCustom);

    void showAvatar();

    void showTvContent();

    String getTvItemName();
}

