/*
 * Observable source that emits one false value and never completes; SettingVM.change2p2p uses it
 * as its default result.
 */
package com.calrorel.camera.bean.setting;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class Change2p2pSubscriber implements ObservableOnSubscribe<Boolean> {
    @Override
    public final void subscribe(ObservableEmitter<Boolean> emitter) {
        emitter.onNext(false);
    }
}
