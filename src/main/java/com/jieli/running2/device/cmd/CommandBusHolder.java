/*
 * Creates the CommandBus that getInstance returns, at class initialization.
 */
package com.jieli.running2.device.cmd;

public abstract class CommandBusHolder {

    public static final CommandBus instance = new CommandBus();
}
