/*
 * Gathers the market-center paths for goods and SKUs, the cart, the default address, order
 * creation and payment, vehicle mall listings, coupons, reviews and order price queries. Each is a
 * relative compile-time constant built on the private "market-center/" prefix, leaving the host to
 * the caller. Several order paths come in pairs whose dealer form inserts a dealer segment after
 * order/goods, so the caller picks the path that matches how the order is placed.
 */
package com.pelsano.ranyoumotorcycle.app

object HttpMarketCenter {

    private const val MarketCenter = "market-center/"
    const val Goods_List = MarketCenter + "goodsSpu/getGoodsSpuList"
    const val Goods_Detail = MarketCenter + "goodsSpu/selectById"
    const val Goods_SKU_Detail = MarketCenter + "goodsSku/selectById"

    const val Cart_List = MarketCenter + "shoppingTrolley/getShoppingTrolleyList"
    const val Cart_Update_Number = MarketCenter + "shoppingTrolley/updateNumBySkuId"
    const val Cart_Update_Pitch = MarketCenter + "shoppingTrolley/updatePitch"
    const val Cart_Delete = MarketCenter + "shoppingTrolley/deleteById"

    //默认地址
    const val Address_Default = MarketCenter + "address/getDefaultAddress"

    const val Merket_Check_Before_Order = MarketCenter + "shoppingTrolley/shoppingCheck"

    /**
     * Order_Create_Motor_Service further down holds this identical path, so both constants reach
     * the same endpoint. Order_Create_Dealer is the dealer counterpart.
     */
    const val Order_Create = MarketCenter + "order/goods/postUserOrderV2"
    const val Order_Pay = MarketCenter + "pay/postPay"
    const val Order_Status = MarketCenter + "order/goods/getStatus"
    const val Order_PayInfo = MarketCenter + "order/goods/getPayInfoById"


    const val Market_Channel = MarketCenter + "goodsChannel/getGoodsChannelList"
    const val Market_Channel_Second = MarketCenter + "goodsChannel/getGoodsSpuListByChannelId"


    const val Motor_Mall_List = MarketCenter + "internal/getCarMallList"
    const val Motor_Mall_List_New = MarketCenter + "internal/getHomePageList"
    const val Mall_Order_Create = MarketCenter + "order/goods/postUserVehicleOrder"
    const val Mall_Motor_Detail = MarketCenter + "internal/selectSpuById"
    const val Merket_Motor_Commodity = MarketCenter + "internal/getCommodityTopicList"
    const val Merket_Goods_Search = MarketCenter + "goodsChannel/getGoodsSpuListByKeyword"

    const val Market_Motor_Search = MarketCenter + "internal/selectByIdSearch"

    const val Order_Create_Motor_Service = MarketCenter + "order/goods/postUserOrderV2"

    const val Order_Create_Dealer = MarketCenter+"order/goods/dealer/postUserOrderV2"

    const val Order_Create_Motor_Internet_Service =
        MarketCenter + "order/goods/postUserGpsOrder" //创建购买物联网服务的订单

    /**
     * The upgrade flow uses two paths: one queries the upgrade price and one posts the upgrade.
     */
    const val Mall_Order_Upgrade = MarketCenter + "order/goods/getOrderUpgradePrice"
    const val Mall_Order_Upgrade_Create = MarketCenter + "order/goods/postOrderUpgrade"
    /**
     * These are separate endpoints: the newer one ends in getSupportPayTypeDetailList rather than
     * getSupportPayTypeList.
     */
    const val Support_Pay = MarketCenter + "pay/getSupportPayTypeList"
    const val Support_Pay_New = MarketCenter + "pay/getSupportPayTypeDetailList"


    const val Market_Choose_Coupon = MarketCenter + "market/coupon/findUserBatchGoodsCoupon"//查询可以领用的优惠券列表
    const val Motor_SPU_Gallery = MarketCenter + "internal/getGoodsImageList"


    /**
     * Delivery time sits directly under order/. The three review paths share the order/evaluation
     * prefix, covering a page of reviews, their statistics and one review's detail.
     */
    const val Motor_DeliveryTime = MarketCenter + "order/getETA"
    const val Merket_Goods_Comment_List = MarketCenter + "order/evaluation/page"
    const val Merket_Goods_Comment_Count = MarketCenter + "order/evaluation/statistics"
    const val Merket_Goods_Comment_Detail = MarketCenter + "order/evaluation/detail"

    const val Mall_Motor_Simple_Order =
        MarketCenter + "order/goods/getSimpleDealerOrder"//获取余款等信息
    const val Mall_Motor_Submit_Order_Change =
        MarketCenter + "order/goods/submitOrderChange"//提交余款等信息到服务器(提交变更订单余款)

    const val Motor_Ordering_Instructions = MarketCenter + "goodsSpu/getRefundTime"//摩托车订车须知信息(退款期限)

    const val Market_Flow_Goods = MarketCenter + "goodsSpu/getFlowGoodsListV1"//获取商品信息



    /**
     * Initial order info has a plain and a dealer path that differ only by the dealer segment, and
     * both are V2. The rule-info and left-to-pay price paths below follow the same pairing.
     */
    const val Market_Order_Initial = MarketCenter + "order/goods/getInitialOrderInfoV2"
    const val Market_Order_Initial_Dealer = MarketCenter + "order/goods/dealer/getInitialOrderInfoV2"

    const val Merket_Share = MarketCenter + "internal/shareGoods"

    //获取经销商下单的余款等信息
    const val Market_Order_Left_Price_Dealer =
        MarketCenter + "order/goods/dealer/getOrderLeftPayPriceV2"

    //获取经销商下单的响应信息
    const val Market_Order_Price_Dealer =
        MarketCenter + "order/goods/dealer/getInitialOrderRuleInfo"

    //获取订单类型信息
    const val Market_Order_Price = MarketCenter + "order/goods/getInitialOrderRuleInfo"

    //获取订单支付金额等信息
    const val Market_Order_Left_Price = MarketCenter + "order/goods/getOrderLeftPayPriceV2"
}
