package net.fennora.sytaren.im.view.i;

import net.fennora.sytaren.common.base.BaseFragment;

/**
 * The screen that shows the channel list: it hosts the channel images and hears item taps.
 */
public interface ImChannelListActionView {
    BaseFragment getFragment();

    void onItemSingleClick(int position);
}
