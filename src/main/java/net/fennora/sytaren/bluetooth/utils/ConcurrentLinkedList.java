package net.fennora.sytaren.bluetooth.utils;

import java.util.concurrent.ConcurrentLinkedDeque;

/** Thread-safe FIFO that can also push to the front (to resend a frame first). */
public class ConcurrentLinkedList<T> extends ConcurrentLinkedDeque<T> {
}
