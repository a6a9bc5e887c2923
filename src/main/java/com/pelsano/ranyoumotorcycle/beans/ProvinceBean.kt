package com.pelsano.ranyoumotorcycle.beans

/**
 * 省份及其下属城市（assets/area.json 的列表项）：[{"name":"省","cityList":[{"name":"市"}]}]
 */
data class ProvinceBean(
    var name: String = "",
    var cityList: List<CityBean> = arrayListOf()
) {
    /**
     * Every parameter has a default, so a no-arg constructor exists and a missing name stays
     * empty.
     */
    data class CityBean(var name: String = "")
}
