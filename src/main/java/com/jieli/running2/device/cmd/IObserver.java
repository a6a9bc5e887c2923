/*
 * Receives each item passed to an IObservable's notify call.
 */
package com.jieli.running2.device.cmd;

public interface IObserver<T> {

    void onCommand(T data);
}
