/*
 * Update receives a message string and does nothing with it.
 */
package com.calrorel.camera.mstar;

public class CameraPeeker {

    public void Update(String mes){

    }

}
