/*
 * Lists the four product variants that HisiCameraState.product can hold.
 */
package com.calrorel.camera.hisi;

public enum PRODUCT
{
    V200,
    REV200,
    V300,
    REV300
}
