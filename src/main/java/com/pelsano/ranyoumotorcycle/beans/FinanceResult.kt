package com.pelsano.ranyoumotorcycle.beans

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 *  贷款计算结果
 */
@Parcelize
data class FinanceResult(var downPaymentAmount: String, var installmentPlan: String,
                         var interest: String, var loanAmount: String, var monthlyInstallmentPayment:
                         String, var productId: String, var financialServiceFee: String,
                         var financialServiceFeeDiscount: String, var periodsNum: String,
                         var downPaymentPercent: String, var applicantAddress: String?,
                         var applicantName: String?,
                         var applicantNum: String?, var color: String,
                         var motorTypeEquipColorId: String, var configurationName: String?,
                         var motorcycleName: String, var financingInstitution: String,
                         var url: String, var dealerCode: String?, var dealerName: String?): Parcelable
