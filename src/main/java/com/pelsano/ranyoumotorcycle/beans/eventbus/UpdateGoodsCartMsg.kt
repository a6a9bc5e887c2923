/*
 * An empty marker type whose instances carry no data beyond their type.
 */
package com.pelsano.ranyoumotorcycle.beans.eventbus

class UpdateGoodsCartMsg
