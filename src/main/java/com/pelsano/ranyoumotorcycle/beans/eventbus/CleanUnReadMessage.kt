/*
 * Marker class with no fields, so only its type carries meaning.
 */
package com.pelsano.ranyoumotorcycle.beans.eventbus

class CleanUnReadMessage
