/*
 * Gives a list of MallInfoItem entries its own class name.
 */
package com.pelsano.ranyoumotorcycle.beans

class MallInfo : ArrayList<MallInfoItem>()
