package net.fennora.sytaren.navi.speech;

/**
 * A place found for the TXZ engine, or read back from the POI JSON it returns; the fields are those
 * of NaviSpeechItem so both convert through JSON.
 */
public class TxzNavSpeechItem extends NaviSpeechItem {
}
