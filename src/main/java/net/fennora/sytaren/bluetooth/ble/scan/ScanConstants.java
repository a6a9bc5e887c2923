package net.fennora.sytaren.bluetooth.ble.scan;

/** Marker for the scan presenters; the scan modes and failure codes come from ScanSettings/ScanCallback. */
interface ScanConstants {
}
