/*
 * Optional listener for personalization results; both methods default to doing nothing.
 */
package net.fennora.sytaren.personalized;

public interface PersonalizedEffectCallback {

    default void onHandleEffectResult() {
    }

    default void onQueryEffectList(String data) {
    }
}
