package net.fennora.sytaren.common.httpapi.api;

import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.request.WxGoodsRequest;
import net.fennora.sytaren.common.httpapi.response.WxGoodsResult;

/**
 * Fetches the goods (prices) on sale for a channel.
 */
public class QueryGoods extends HttpApiBase<WxGoodsRequest, WxGoodsResult> {

    @Override
    public String getApiName() {
        return "query-goods";
    }

    @Override
    public Class<WxGoodsResult> getClazz() {
        // Parsed as WxGoodsResult, which holds the goods on sale for the channel.
        return WxGoodsResult.class;
    }
}
