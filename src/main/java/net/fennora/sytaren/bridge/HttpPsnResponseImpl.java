/*
 * Adapts the common-layer HttpResponseCallback to view-layer response types. A subclass implements
 * the six abstract handlers, and getCallback returns a callback that copies each network result's
 * common models into new view models and passes them to the matching handler. Error and success
 * codes pass through unchanged. The static converters fill a list the caller supplies by appending
 * one copy per input element, so the result matches the input only when that list starts empty.
 * Each call to getCallback makes a new anonymous callback bound to this instance.
 */
package net.fennora.sytaren.bridge;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.HttpResponseCallback;
import net.fennora.sytaren.common.httpapi.model.AcquireRightModel;
import net.fennora.sytaren.common.httpapi.model.GetDeviceFunctionModel;
import net.fennora.sytaren.common.httpapi.model.OrederListModel;
import net.fennora.sytaren.common.httpapi.response.AcquireRightResponse;
import net.fennora.sytaren.common.httpapi.response.GetDeviceFunctionResponse;
import net.fennora.sytaren.common.httpapi.response.OrderListResponse;
import net.fennora.sytaren.view.model.EcAcquireRightModel;
import net.fennora.sytaren.view.model.EcGetDeviceFunctionModel;
import net.fennora.sytaren.view.response.EcAcquireRightResponse;
import net.fennora.sytaren.view.response.EcGetDeviceFunctionResponse;

public abstract class HttpPsnResponseImpl {

    public abstract void onGetrequestOrderList(net.fennora.sytaren.view.response.OrderListResponse response,
                                               String message);

    public abstract void onError(int code, String message);

    public abstract void onGetDeviceFunctions(EcGetDeviceFunctionResponse response, String message);

    public abstract void onSuccess(int code, String message);

    public abstract void onRequestAcquireRight(EcAcquireRightResponse response, String message);

    public abstract void onAcquireRightResponse(EcAcquireRightResponse response, String message);

    /**
     * Every callback forwards through HttpPsnResponseImpl.this because the anonymous class
     * declares methods with the same names. A bare call would resolve to the inner method,
     * recursing for onError and onSuccess or failing to compile where the parameter types differ.
     */
    public HttpResponseCallback getCallback() {
        return new HttpResponseCallback() {

            @Override
            public void onRequestAcquireRight(AcquireRightResponse response, String message) {
                EcAcquireRightResponse acquireRightResponse = new EcAcquireRightResponse();
                // response and its function_list must be non-null, or the loop in
                // convertAcquireRights throws NullPointerException before the handler runs. An
                // empty list yields an empty right list.
                List<AcquireRightModel> rights = response.function_list;
                List<EcAcquireRightModel> acquireRightModels = new ArrayList<>();
                // convertAcquireRights appends to the fresh list and returns that same list, which
                // becomes the right list.
                acquireRightResponse.setRight_list(convertAcquireRights(HttpPsnResponseImpl.this, acquireRightModels, rights));
                HttpPsnResponseImpl.this.onRequestAcquireRight(acquireRightResponse, message);
            }

            @Override
            public void onGetrequestOrderList(
                    OrderListResponse response, String message) {
                net.fennora.sytaren.view.response.OrderListResponse orderListModel = new net.fennora.sytaren.view.response.OrderListResponse();
                List<OrederListModel> orderList = response.oredeListModel;
                // Both lists hold OrederListModel, but the copy builds new objects, so the view
                // response shares no element objects with the network response.
                List<OrederListModel> orderListJ = new ArrayList<>();
                recuconvertOrderList(HttpPsnResponseImpl.this, orderListJ, orderList);
                orderListModel.setOredeListModel(orderListJ);
                HttpPsnResponseImpl.this.onGetrequestOrderList(orderListModel, message);

            }

            @Override
            public void onGetDeviceFunctions(GetDeviceFunctionResponse response,
                                             String message) {
                EcGetDeviceFunctionResponse deviceFunctionResponse = new EcGetDeviceFunctionResponse();
                List<EcGetDeviceFunctionModel> ecGetDeviceFunctionList = new ArrayList<EcGetDeviceFunctionModel>();
                // Copies function_code, function_id and biding_status into new view models. A null
                // function_list throws before the view handler is reached.
                recuconvert(HttpPsnResponseImpl.this, ecGetDeviceFunctionList, response.function_list);
                deviceFunctionResponse
                        .setFunction_list(ecGetDeviceFunctionList);
                HttpPsnResponseImpl.this.onGetDeviceFunctions(deviceFunctionResponse, message);
            }

            @Override
            public void onError(int code, String message) {
                HttpPsnResponseImpl.this.onError(code, message);
            }

            @Override
            public void onSuccess(int code, String message) {
                HttpPsnResponseImpl.this.onSuccess(code, message);
            }

            @Override
            public void onAcquireRightResponse(AcquireRightResponse response, String message) {
                EcAcquireRightResponse acquireRightResponse = new EcAcquireRightResponse();
                List<AcquireRightModel> rights = response.function_list;
                List<EcAcquireRightModel> acquireRightModels = new ArrayList<>();
                acquireRightResponse.setRight_list(convertAcquireRights(HttpPsnResponseImpl.this, acquireRightModels, rights));
                HttpPsnResponseImpl.this.onAcquireRightResponse(acquireRightResponse, message);
            }
        };
    }

    /**
     * Appends one new view model per input element, in input order, after whatever the target list
     * already holds. For example, an empty target and three functions give a list of three.
     */
    static void recuconvert(HttpPsnResponseImpl instance, List<EcGetDeviceFunctionModel> ecGetDeviceFunctionList, List<GetDeviceFunctionModel> function_list) {
        for (GetDeviceFunctionModel getDeviceFunctionJso : function_list) {
            EcGetDeviceFunctionModel ecGetDeviceFunctionModel = new EcGetDeviceFunctionModel();
            ecGetDeviceFunctionModel.function_code = getDeviceFunctionJso.function_code;
            ecGetDeviceFunctionModel.function_id = getDeviceFunctionJso.function_id;
            ecGetDeviceFunctionModel.biding_status = getDeviceFunctionJso.biding_status;
            ecGetDeviceFunctionList.add(ecGetDeviceFunctionModel);
        }
    }

    /**
     * Copies function_id, id, platform, platform_order_id, renew_date and product_id into a new
     * OrederListModel for each element of orderListJ and appends it to orderListP. At the call
     * site, the caller's own orderListJ is passed as orderListP, the target.
     */
    static void recuconvertOrderList(HttpPsnResponseImpl instance, List<OrederListModel> orderListP, List<OrederListModel> orderListJ) {
        for (OrederListModel orderListModelJso : orderListJ) {
            OrederListModel orderListModelReturn = new OrederListModel();
            orderListModelReturn.function_id = orderListModelJso.function_id;
            orderListModelReturn.id = orderListModelJso.id;
            orderListModelReturn.platform = orderListModelJso.platform;
            orderListModelReturn.platform_order_id = orderListModelJso.platform_order_id;
            orderListModelReturn.renew_date = orderListModelJso.renew_date;
            orderListModelReturn.product_id = orderListModelJso.product_id;
            orderListP.add(orderListModelReturn);
        }

    }

    /**
     * The lists are raw, so each element of rights is cast to AcquireRightModel and any other
     * element type throws ClassCastException. The filled right_list is returned so the caller can
     * pass it straight to setRight_list.
     */
    static List convertAcquireRights(HttpPsnResponseImpl instance, List right_list, List rights) {
        for (Object model_obj : rights) {
            AcquireRightModel model = (AcquireRightModel) model_obj;
            EcAcquireRightModel ecAcquireRightModel = new EcAcquireRightModel();
            ecAcquireRightModel.binding_status = model.binding_status;
            ecAcquireRightModel.expired_date = model.expired_date;
            ecAcquireRightModel.function_code = model.function_code;
            ecAcquireRightModel.function_id = model.function_id;
            right_list.add(ecAcquireRightModel);
        }
        return right_list;
    }
}
