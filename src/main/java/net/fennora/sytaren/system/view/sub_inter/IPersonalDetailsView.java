package net.fennora.sytaren.system.view.sub_inter;

import net.fennora.sytaren.bridge.SharePlatform;

/**
 * Personal details screen. Each click method acts on one item, and BindThird binds the given
 * platform.
 */
public interface IPersonalDetailsView {
    void onClickTopLeftButton();

    void onClickListViewItem(int position);

    void clickAvatar();

    void clickNickName();

    boolean isBindPhone();

    String getPhoneNum();

    String getNickname();

    void clickPhoneNum();

    boolean isBindQQ();

    void clickQQ();

    boolean isBindWechat();

    void clickWechat();

    void BindThird(SharePlatform type);

    void clickCarModel();

    void clickSex();

    void clickAge();

    void clickDestroyAccount();

    void onSetAdapter();

    void setTopTitle();
}

