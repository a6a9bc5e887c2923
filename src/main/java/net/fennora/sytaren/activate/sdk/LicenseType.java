/*
 * Integer codes for three kinds of license.
 */
package net.fennora.sytaren.activate.sdk;

public interface LicenseType {

    int LICENSE_TYPE_PXC = 1;
    int LICENSE_TYPE_BLE = 2;
    int LICENSE_TYPE_BD = 3;
}
