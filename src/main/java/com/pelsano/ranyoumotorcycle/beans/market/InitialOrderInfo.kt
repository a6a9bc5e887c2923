package com.pelsano.ranyoumotorcycle.beans.market

import com.google.gson.annotations.SerializedName

/**
 * 获取初始化订单页面信息的接口子项实体类
 */
data class InitialOrderInfo(
	/**
	 * 优惠券信息
	 */
	@SerializedName("coupon")
	var coupon: Coupon?,
	@SerializedName("hasCoupon")
	var hasCoupon:Boolean,
	/**
	 * 活动数量信息等
	 */
	@SerializedName("ruleStr")
	var activitiesDesc:String?,
	/**
	 * 优惠金额
	 */
	@SerializedName("promotionAmount")
	var promotionAmount:String?,
	/**
	 * 是否是内部员工的字段
	 */
	@SerializedName("userInternal")
	var userInternal:String?,
	/**
	 * 用户是否拥有摩托车信息的字段  (0：未拥有，1：拥有)
	 */
	@SerializedName("vehicleFlag")
	var vehicleFlag:Int?,
	/**
	 * 用户摩托车信息列表
	 */
	@SerializedName("vehicleList")
	var motorList:MutableList<MotorAvailable>?,
	/**
	 * 默认邮寄地址信息
	 */
	@SerializedName("defaultDetail")
	var defaultAddress:MailingAddress?

)
