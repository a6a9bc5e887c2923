/*
 * Carries one recommended item with its author, images, map coordinates, praise count, title, type
 * and id.
 */
package com.pelsano.ranyoumotorcycle.beans

data class Recommend(
    var accountInfo: AccountInfo,
    var imgManages: List<ImgManage>,
    var latitude: Double,
    var longtitude: Double,
    var praiseCount: Int,
    var title: String,
    var type: Int,
    var id: Long)
