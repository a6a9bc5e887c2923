/*
 * Marker class without fields, so instances differ only by reference.
 */
package com.pelsano.ranyoumotorcycle.beans.eventbus

class NewMessageArrive
