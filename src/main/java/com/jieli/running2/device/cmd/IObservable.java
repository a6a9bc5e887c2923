/*
 * Generic publish contract: observers register, unregister or are cleared, and receive data.
 */
package com.jieli.running2.device.cmd;

public interface IObservable<T> {

    void register(IObserver<T> observer);

    void unregister(IObserver<T> observer);

    void unregisterAll();

    void notify(T data);
}
