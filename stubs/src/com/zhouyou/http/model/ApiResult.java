// Stand-in for RxEasyHttp (custom fork, com.zhouyou.http): the server's JSON envelope {respCode, respMsg, data}.
package com.zhouyou.http.model;

public class ApiResult<T> {
    /** The code the server reports for success. */
    public static final int SUCCESS_CODE = 200;

    private int respCode;
    private String respMsg;
    private T data;

    public int getRespCode() { return respCode; }
    public void setRespCode(int respCode) { this.respCode = respCode; }
    public String getRespMsg() { return respMsg; }
    public void setRespMsg(String respMsg) { this.respMsg = respMsg; }
    public T getData() { return data; }
    public void setData(T data) { this.data = data; }

    public boolean isSuccess() { return respCode == SUCCESS_CODE; }

    @Override
    public String toString() {
        return "ApiResult{respCode=" + respCode + ", respMsg='" + respMsg + "', data=" + data + '}';
    }
}
