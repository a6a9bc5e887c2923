/*
 * Declares an empty package-private class with no fields, methods or behavior.
 */
package net.fennora.sytaren.navi.speech;

class SlaverNavAction$1 {
}
