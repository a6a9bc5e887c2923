// Stand-in for the JieLi DV SDK (com.jieli.lib.dv.control): a setting command sent with DeviceClient.tryToPut.
package com.jieli.lib.dv.control.json.bean;

/** A setting change: topic, operation "PUT" and its parameters. */
public class SettingCmd extends CmdInfo {
}
