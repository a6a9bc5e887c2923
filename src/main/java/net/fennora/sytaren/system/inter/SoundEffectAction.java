/*
 * Callbacks for the four actions on a normal sound effect: listen, use, upload and delete.
 */
package net.fennora.sytaren.system.inter;

import net.fennora.sytaren.common.entity.NormalSoundEffect;

public interface SoundEffectAction {

    void onListenClick(NormalSoundEffect soundEffect);

    void onUseClick(NormalSoundEffect soundEffect);

    void onUploadClick(NormalSoundEffect soundEffect);

    void onDeleteClick(NormalSoundEffect soundEffect);

}
