/*
 * Passes each CmdInfo to every registered observer; getInstance returns the shared instance
 * created in CommandBusHolder.
 */
package com.jieli.running2.device.cmd;

import com.jieli.lib.dv.control.json.bean.CmdInfo;

import java.util.concurrent.CopyOnWriteArraySet;

public final class CommandBus implements IObservable<CmdInfo> {

    /**
     * Set semantics ignore a second registration of an equal observer.
     */
    public final CopyOnWriteArraySet<IObserver<CmdInfo>> observers;

    public CommandBus() {
        observers = new CopyOnWriteArraySet<>();
    }

    public static CommandBus getInstance() {
        return CommandBusHolder.instance;
    }

    @Override
    public void register(IObserver<CmdInfo> observer) {
        synchronized (observers) {
            observers.add(observer);
        }
    }

    @Override
    public void unregister(IObserver<CmdInfo> observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    @Override
    public void unregisterAll() {
        synchronized (observers) {
            observers.clear();
        }
    }

    @Override
    public void notify(CmdInfo cmdInfo) {
        synchronized (observers) {
            for (IObserver<CmdInfo> observer : observers) {
                observer.onCommand(cmdInfo);
            }
        }
    }
}
