/*
 * Holds the integer version codes 1 and 2 as interface constants.
 */
package net.fennora.sytaren.bridge;

public interface VMBaseBridge {
    int VM_VERSION_CODE_1 = 0x1;
    int VM_VERSION_CODE_2 = 0x2;
}
