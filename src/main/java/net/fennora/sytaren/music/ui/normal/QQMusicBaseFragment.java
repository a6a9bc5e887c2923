package net.fennora.sytaren.music.ui.normal;

import net.fennora.sytaren.common.base.BaseFragment;

/**
 * Base of the QQ Music pages on the phone. QQMusicApi tells from it whether a QQ Music page is
 * showing (to keep quiet about a lost connection).
 */
public abstract class QQMusicBaseFragment extends BaseFragment {
}
