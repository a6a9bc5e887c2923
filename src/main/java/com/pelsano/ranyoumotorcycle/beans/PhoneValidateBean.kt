/*
 * Holds the phone-validation identifier, which stays null until something assigns it.
 */
package com.pelsano.ranyoumotorcycle.beans

class PhoneValidateBean {
    /**
     * 返回手机验证返回的标识id
     */
    var phoneValidate: String? = null

}
