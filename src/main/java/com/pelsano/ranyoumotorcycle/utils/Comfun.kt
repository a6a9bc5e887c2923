/*
 * Input validators and masking helpers for user-entered text. The phone, password, code and plate
 * checks return a boolean, and most of them show a Chinese toast on failure when showToast is
 * true. The extension forms get separate JVM names and call the plain functions. The masking
 * helpers replace middle characters with asterisks.
 */
package com.pelsano.ranyoumotorcycle.utils

import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.toast

import java.util.regex.Pattern

fun isPhone(phone: String, showToast: Boolean = true): Boolean {
    // Only blankness and a length of 11 are checked; the characters are not required to be digits.
    val bool = !phone.isBlank() && phone.length == 11
    if (showToast && !bool) ToastUtils.show("请输入正确的手机号")
    return bool
}

/**
 * For example, "13812345678" becomes "138****5678"; a string of 8 or fewer characters gives "--".
 */
fun phoneSafe(phone: String): String = if (phone.length > 8) phone.replaceRange(3, 7, "****") else "--"


/**
 * For example, "abc" becomes "a*c" and "abcde" becomes "a*de" (indices 1..2 are replaced by one
 * star). "ab" becomes "a*b" through an insertion, and a single character is returned unchanged.
 */
fun nameSafe(name: String): String =
    if (name.length > 2) name.replaceRange(1, maxOf(2, name.length - 2), "*")
    else if (name.length > 1) name.replaceRange(1, 1, "*") else name


fun isPassword(password: CharSequence?, showToast: Boolean = true): Boolean {
    var bool = !password.isNullOrEmpty()
    if (showToast && !bool) "请输入密码".toast();else
    if (bool) bool = isLetterDigit(password.toString())
    return bool
}

// Only letters, digits and the listed symbols are allowed; at least two of these kinds, 6 to 12 characters
fun isLetterDigit(str: String): Boolean {
    val word = ".*[a-zA-Z]+.*"

    for (item in str)
        // Each character has to be an ASCII letter, a digit or one of the listed symbols. The
        // first character outside these shows the toast and fails the check.
        if (!Pattern.matches(word, item.toString())
            && !Pattern.matches("[0-9]*", item.toString())
            && !"!#$%&'()*+,-./:;<=>?@[]^_`{|}~".contains(item)
        ) {
            "密码需要6-12位，至少含字母、数字、英文字符的任意两种".toast()
            return false
        }
    var a = 0
    var b = 0
    var c = 0
    for (item in str)
        if (item.isDigit()) {
            a = 1;
            break;
        }
    for (item in str)
        if (Pattern.matches(word, item.toString())) {
            b = 1;
            break;
        }
    for (item in str)
        if ("!#$%&'()*+,-./:;<=>?@[]^_`{|}~".contains(item)) {
            c = 1;
            break;
        }

    // For example, "abc123" gives a sum of 2 and has length 6, so it passes. "abcdef" gives 1 and
    // toasts. "a1b2" gives 2 but has length 4, so it fails without a toast.
    val sum = a + b + c
    if (sum < 2)
        "密码需要6-12位，至少含字母、数字、英文字符的任意两种".toast()


    return sum >= 2 && str.length in 6..12
}

fun isCode(code: CharSequence?, showToast: Boolean = true): Boolean {
    if (code.isNullOrEmpty()) {
        if (showToast) "请输入验证码".toast()
        return false
    } else if (code.length != 6) {
        if (showToast) "请输入正确的验证码".toast()
        return false
    }
    return true
}

/*
 * 以扩展函数形式调用的校验（如 phone.isPhone()、text.isCode()），与上面同名函数相同。
 */
@JvmName("isPhoneExt")
fun String.isPhone(showToast: Boolean = true): Boolean = isPhone(this, showToast)

@JvmName("phoneSafeExt")
fun String.phoneSafe(): String = phoneSafe(this)

@JvmName("isPasswordExt")
fun CharSequence?.isPassword(showToast: Boolean = true): Boolean = isPassword(this, showToast)

@JvmName("isCodeExt")
fun CharSequence?.isCode(showToast: Boolean = true): Boolean = isCode(this, showToast)

/**
 * 车牌号校验：省份简称 + 发牌机关字母 + 5 位（普通）或 6 位（新能源）字母数字，例如 "粤B12345"、"沪AD12345"。
 */
fun isCarnumberNO(carNumber: String?): Boolean {
    if (carNumber.isNullOrBlank()) return false
    return Pattern.matches(
        "[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领][A-Z](([A-HJ-NP-Z0-9]{5})|([DF][A-HJ-NP-Z0-9]{5})|([A-HJ-NP-Z0-9]{5}[DF]))",
        carNumber.uppercase()
    )
}
