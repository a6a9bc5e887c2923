package net.fennora.sytaren.common.inter;

/**
 * Phone call state, as PhoneListenerUtils reports it.
 */
public interface IPhoneListener {
    void onPhoneRinging(String phoneNumber);

    void onPhoneAnswer(String phoneNumber);

    /**
     * No number is passed; a listener that needs it keeps the one from ringing or answer.
     */
    void onPhoneEnd();
}
