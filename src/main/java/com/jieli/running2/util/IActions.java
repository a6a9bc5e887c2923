package com.jieli.running2.util;

/**
 * Marks the Jieli screens that take part in the module's broadcast actions
 * ("com.jieli.dv.running2_*"); the action names are written where they are sent and received.
 */
public interface IActions {
}
