/*
 * Maps dealer brand codes, held as strings, to display names, with each entry pairing one code
 * with one name. The codes skip numbers, so lookup goes by string equality and not by ordinal.
 */
package com.pelsano.ranyoumotorcycle.beans.dealer

enum class DealerBrandCode(val dealerCode : String, val dealerName : String) {
    BINARY("1", "Benelli"),
    QJMOTOR("2", "QJMOTOR"),
    HD("3", "HD"),
    PELSANO("5", "钱江"),
    ML("7", "摩灵"),
    MV("8", "MV"),
    DD("9", "东动"),
    QJELECTRIC("12", "钱江电动"),
    KYMCO("13", "KYMCO"),
    LUCKY_EXPLORER("19", "LuckyExplorer"),
    QJIANG("21", "QJIANG"),
    QJETECH("22", "QJETECH"),
    BIAOZHI("23", "标致"),
    QJ_MOTOR("26", "钱江摩托");



    companion object {
        /**
         * Checks the code against each entry's dealerCode in declaration order and returns that
         * entry's name, so "3" returns the name declared beside "3". A code that matches no entry,
         * such as "4" or " 3", falls to else and yields an empty string.
         */
        fun getDealerBrandName(dealerCode: String) : String {
            return when (dealerCode) {
                BINARY.dealerCode -> BINARY.dealerName
                QJMOTOR.dealerCode -> QJMOTOR.dealerName
                HD.dealerCode -> HD.dealerName
                PELSANO.dealerCode -> PELSANO.dealerName
                ML.dealerCode -> ML.dealerName
                MV.dealerCode -> MV.dealerName
                DD.dealerCode -> DD.dealerName
                QJELECTRIC.dealerCode -> QJELECTRIC.dealerName
                KYMCO.dealerCode -> KYMCO.dealerName
                LUCKY_EXPLORER.dealerCode -> LUCKY_EXPLORER.dealerName
                QJIANG.dealerCode -> QJIANG.dealerName
                QJETECH.dealerCode -> QJETECH.dealerName
                BIAOZHI.dealerCode -> BIAOZHI.dealerName
                QJ_MOTOR.dealerCode -> QJ_MOTOR.dealerName
                else -> ""
            }
        }
    }
}
